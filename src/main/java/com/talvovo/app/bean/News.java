package com.talvovo.app.bean;

import java.io.Serializable;

/**
 * A news article or share text (文案). Serializable, since it is passed as Constants.NEWS extra.
 * In the lists litpic is the text of a JSON array holding one path, e.g. ["/a.jpg"], which callers
 * cut with substring(2, length - 2).
 */
public class News implements Serializable {

    private static final long serialVersionUID = 2265092186374839013L;

    private Long id;
    private String title;
    private String source;
    private String litpic;
    private String add_time;
    private String content;
    private int share_num;

    @Override
    public String toString() {
        return "{" + "id=" + id + ", title='" + title + '\'' + ", source='" + source + '\'' + ", litpic='" + litpic + '\''
                + ", add_time='" + add_time + '\'' + ", content='" + content + '\'' + ", share_num=" + share_num + '}';
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public int getShare_num() {
        return share_num;
    }
}
