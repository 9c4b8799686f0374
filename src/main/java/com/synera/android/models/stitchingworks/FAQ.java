/*
 * Holds a question-and-answer section with three charge lists, read by Gson from the
 * blouse_stitching_charges, dress_stitching_charges and lehenga_stitching_charges keys. Each list
 * has its own element type with the same two string fields, so code that displays them must handle
 * three types or copy values from one to another.
 */
package com.synera.android.models.stitchingworks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class FAQ {

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("answer")
    @Expose
    private String answer;

    /**
     * All three lists start empty, so any of these keys can be missing and the getter still
     * returns a list; only a JSON null or a null setter argument makes one null.
     */
    @SerializedName("blouse_stitching_charges")
    @Expose
    private List<BlouseStitchingCharge> blouseStitchingCharges = new ArrayList<>();

    @SerializedName("dress_stitching_charges")
    @Expose
    private List<DressStitchingCharge> dressStitchingCharges = new ArrayList<>();

    @SerializedName("lehenga_stitching_charges")
    @Expose
    private List<LehengaStitchingCharge> lehengaStitchingCharges = new ArrayList<>();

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

    public List<BlouseStitchingCharge> getBlouseStitchingCharges() {
        return blouseStitchingCharges;
    }

    public void setBlouseStitchingCharges(List<BlouseStitchingCharge> blouseStitchingCharges) {
        this.blouseStitchingCharges = blouseStitchingCharges;
    }

    public List<DressStitchingCharge> getDressStitchingCharges() {
        return dressStitchingCharges;
    }

    public void setDressStitchingCharges(List<DressStitchingCharge> dressStitchingCharges) {
        this.dressStitchingCharges = dressStitchingCharges;
    }

    public List<LehengaStitchingCharge> getLehengaStitchingCharges() {
        return lehengaStitchingCharges;
    }

    public void setLehengaStitchingCharges(List<LehengaStitchingCharge> lehengaStitchingCharges) {
        this.lehengaStitchingCharges = lehengaStitchingCharges;
    }
}
