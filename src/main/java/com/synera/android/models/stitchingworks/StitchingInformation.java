/*
 * Carries the content for a stitching information screen as parsed by Gson: a title, text and logo
 * lists, and separate lists for FAQs, several stitching categories and contact entries. Each list
 * is read from a JSON key whose capitalized or underscored spelling is given in @SerializedName,
 * because the Java field names differ from it. Getters and setters only store and return the
 * values.
 */
package com.synera.android.models.stitchingworks;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StitchingInformation {

@SerializedName("title")
@Expose
private String title;
/**
 * These lists start as null, unlike lists that start empty, so any section missing from the JSON
 * stays null and its getter returns null; callers need a null check before iterating.
 */
@SerializedName("description_logos")
@Expose
private List<String> descriptionLogos = null;
@SerializedName("description")
@Expose
private List<String> description = null;
/**
 * Gson binds through the field fAQs and the "FAQs" key, not through the getFAQs accessor name.
 */
@SerializedName("FAQs")
@Expose
private List<FAQ> fAQs = null;
@SerializedName("Blouse_Stitching")
@Expose
private List<BlouseStitching> blouseStitching = null;
@SerializedName("Fall_and_Pico")
@Expose
private List<FallAndPico> fallAndPico = null;
@SerializedName("Dress_Stitching")
@Expose
private List<DressStitching> dressStitching = null;
@SerializedName("Lahenga_Stitching")
@Expose
private List<LahengaStitching> lahengaStitching = null;
@SerializedName("Contact_Us")
@Expose
private List<ContactU> contactUs = null;

public String getTitle() {
return title;
}

public void setTitle(String title) {
this.title = title;
}

public List<String> getDescriptionLogos() {
return descriptionLogos;
}

public void setDescriptionLogos(List<String> descriptionLogos) {
this.descriptionLogos = descriptionLogos;
}

public List<String> getDescription() {
return description;
}

public void setDescription(List<String> description) {
this.description = description;
}

public List<FAQ> getFAQs() {
return fAQs;
}

public void setFAQs(List<FAQ> fAQs) {
this.fAQs = fAQs;
}

public List<BlouseStitching> getBlouseStitching() {
return blouseStitching;
}

public void setBlouseStitching(List<BlouseStitching> blouseStitching) {
this.blouseStitching = blouseStitching;
}

public List<FallAndPico> getFallAndPico() {
return fallAndPico;
}

public void setFallAndPico(List<FallAndPico> fallAndPico) {
this.fallAndPico = fallAndPico;
}

public List<DressStitching> getDressStitching() {
return dressStitching;
}

public void setDressStitching(List<DressStitching> dressStitching) {
this.dressStitching = dressStitching;
}

public List<LahengaStitching> getLahengaStitching() {
return lahengaStitching;
}

public void setLahengaStitching(List<LahengaStitching> lahengaStitching) {
this.lahengaStitching = lahengaStitching;
}

public List<ContactU> getContactUs() {
return contactUs;
}

public void setContactUs(List<ContactU> contactUs) {
this.contactUs = contactUs;
}

}
