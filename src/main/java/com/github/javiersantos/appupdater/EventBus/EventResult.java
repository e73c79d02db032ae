package com.github.javiersantos.appupdater.EventBus;

/**
 * Carries the formatted update text that is posted on the EventBus.
 */
public class EventResult {
    String _Content;
    public EventResult(String content) {
        this._Content = content;
    }
    public String getContentString(){
        return this._Content;
    }
}
