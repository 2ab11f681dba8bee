/*
 * Holds the data for one list entry: a title, an image URL, an HTML file reference and a duration
 * string. The adapter reads the title and image URL to draw a row.
 */
package com.velnoto.mp3.bluee.model;

public class ModelDataItem {

    String title;
    String htmlfile;
    String imageUrl;
    String duration;

    /**
     * The three-argument form leaves duration null, so getTime returns null for items built this
     * way. Both constructors take imageUrl before htmlfile.
     */
    public ModelDataItem(String title, String imageUrl, String htmlfile) {
        this.title = title;
        this.htmlfile = htmlfile;
        this.imageUrl = imageUrl;
    }

    public ModelDataItem(String title, String imageUrl, String htmlfile, String duration) {
        this.title = title;
        this.htmlfile = htmlfile;
        this.imageUrl = imageUrl;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    /**
     * setName and setTitle write the same field.
     */
    public void setName(String name) {
        this.title = name;
    }

    public String getHtmlfile() {
        return htmlfile;
    }

    public void setHtmlfile(String htmlfile) {
        this.htmlfile = htmlfile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * getTime and setTime read and write the duration field.
     */
    public String getTime() {
        return this.duration;
    }

    public void setTime(String time) {
        this.duration = time;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
