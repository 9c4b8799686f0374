/*
 * Holds a question-and-answer section that also carries contact number strings, filled by Gson
 * from the question, answer and contact_numbers keys.
 */
package com.synera.android.models.stitchingworks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class ContactU {

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("answer")
    @Expose
    private String answer;

    /**
     * Stored as strings, so leading zeros and signs such as + are kept; the list starts empty when
     * the key is missing, but an explicit null replaces it.
     */
    @SerializedName("contact_numbers")
    @Expose
    private List<String> contactNumbers = new ArrayList<>();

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

    public List<String> getContactNumbers() {
        return contactNumbers;
    }

    public void setContactNumbers(List<String> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }
}
