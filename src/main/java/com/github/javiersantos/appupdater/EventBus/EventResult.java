/*
 * Wraps one message string that LibUpdater posts on the EventBus; getContentString returns it
 * unchanged.
 */
package com.github.javiersantos.appupdater.EventBus;

public class EventResult {
    String mContent;
    public EventResult(String content) {
        this.mContent = content;
    }
    public String getContentString(){
        return this.mContent;
    }
}
