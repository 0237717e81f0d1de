package com.bradanix.jisaiclothesforfortis.bean;

/**
 * A training video: name, android.resource URI string of the video, thumbnail drawable id, chosen or not.
 */
public class VideoBean {
    private String name;
    /**
     * A URI string, not a file path.
     */
    private String path;
    /**
     * A drawable resource id, not a position in a list.
     */
    private int id;
    /**
     * Starts false.
     */
    private boolean choosed;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
