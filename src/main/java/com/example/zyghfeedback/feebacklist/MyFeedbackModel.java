/*
 * Holds one feedback entry as an immutable record; every value comes through the constructor and
 * never changes afterwards.
 */
package com.example.zyghfeedback.feebacklist;

public class MyFeedbackModel {
    private final String serialNumber;
    private final String createTime;
    /**
     * 1 means replied, the same way both the list and the details screen read it.
     */
    private final int state;
    /**
     * The reply text; the details screen shows a no-reply line when its extra of this name is
     * empty.
     */
    private final String message;
    private final String content;
    private final String read;
    private final String type;
    private final String source;
    /**
     * Epoch milliseconds, which the details screen formats as date and time; createTime is the
     * ready-made text the list shows.
     */
    private final long feedbackTime;
    /**
     * Image addresses; the details screen, which takes extras of the same names, fetches nothing
     * for an empty one.
     */
    private final String img1;
    private final String img2;
    private final String img3;

    public MyFeedbackModel(String serialNumber, String createTime, int state, String message, String content, String read,
                           String type, String source, long feedbackTime, String img1, String img2, String img3) {
        this.serialNumber = serialNumber;
        this.createTime = createTime;
        this.state = state;
        this.message = message;
        this.content = content;
        this.read = read;
        this.type = type;
        this.source = source;
        this.feedbackTime = feedbackTime;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public long getFeedbackTime() {
        return feedbackTime;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }
}
