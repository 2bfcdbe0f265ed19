/*
 * A plain holder for one memo row. MemoManager fills it from a cursor and turns it back into
 * column values, one field per column. id is the memo's own id, separate from the table's _id, and
 * updateMemo matches on it.
 */
package memo;

/**
 * One notice of the notification box: a push kept on the device. isUnread is 0 while the memo
 * is unread and 1 once it was opened.
 */
public class Memo {

    private int id;
    private String title;
    private String content;
    private String writeDate;
    private String linkInfo;
    private int linkType;
    /**
     * An int rather than a boolean because it maps to the is_unread INTEGER column. getUnReadCnt
     * counts the rows where it is 0.
     */
    private int isUnread;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWriteDate() {
        return writeDate;
    }

    public void setWriteDate(String writeDate) {
        this.writeDate = writeDate;
    }

    public String getLinkInfo() {
        return linkInfo;
    }

    public void setLinkInfo(String linkInfo) {
        this.linkInfo = linkInfo;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getIsUnread() {
        return isUnread;
    }

    public void setIsUnread(int isUnread) {
        this.isUnread = isUnread;
    }
}
