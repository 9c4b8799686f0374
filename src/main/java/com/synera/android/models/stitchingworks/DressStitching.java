/*
 * Holds a question-and-answer section with an image string and a list of Charge_ entries, each
 * with regular and custom_stitched strings; Gson fills the whole structure from the section's JSON
 * object.
 */
package com.synera.android.models.stitchingworks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class DressStitching {

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("answer")
    @Expose
    private String answer;

    /**
     * Starts as an empty list, so a section without a charges key loops zero times; a JSON null or
     * setCharges(null) leaves null instead.
     */
    @SerializedName("charges")
    @Expose
    private List<Charge_> charges = new ArrayList<>();

    @SerializedName("image")
    @Expose
    private String image;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<Charge_> getCharges() {
        return charges;
    }

    public void setCharges(List<Charge_> charges) {
        this.charges = charges;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
