/*
 * Plain data holder for one music entry: four string fields set without checks, all null until
 * set.
 */
package com.teltavo.magical.entity;

public class Music {
    private String name;
    private String author;
    private String time;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, e.g. with only name "Song" set this gives
        // Music{name='Song', author='null', time='null', url='null'}.
        return "Music{" +
                "name='" + name + '\'' +
                ", author='" + author + '\'' +
                ", time='" + time + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
