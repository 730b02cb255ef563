/*
 * One system message; equals treats two messages as equal when title, content, img and link match,
 * and it ignores time.
 */
package com.tortavex.fxapi.model;

/**
 * 系统消息
 */
public class SystemMessage {
    public String title;
    public String content;
    public String img;
    public String link;
    public String time;

    @Override
    public boolean equals(Object obj) {
        if(obj!=null&&obj instanceof SystemMessage){
            SystemMessage objSource = (SystemMessage) obj;
            if(objSource!=null){
                // The argument's title, content and img must be non-null or this throws
                // NullPointerException; link is compared null-aware, so two null links match.
                if(objSource.title.equals(this.title)&&objSource.content.equals(this.content)&&objSource.img.equals(this.img)&&(objSource.link==null?this.link==null:objSource.link.equals(this.link))){
                    return true;
                }
            }
        }
        return false;
    }
}
