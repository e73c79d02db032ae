/*
 * Mutable event carried on EventBus: progresstype classifies it, successtype or failtype refines
 * it, and progressname holds display text.
 */
package com.calranor.libs;

public class UpdateProgress {

    public static final int console = 3;
    public static final int updating = 1;
    /**
     * Codes overlap (updating equals update_no_need, success equals update_successful), so a value
     * means nothing without knowing which field holds it.
     */
    public static final int update_no_need = 1;
    public static final int success = 0;
    public static final int failed = 2;
    public static final int update_successful = 0;
    public static final int failtype_io = 0;
    public static final int failtype_net = 1;

    public int successtype;
    public int progresstype;
    public String progressname;
    public int failtype;
    public float progress;

    public UpdateProgress() {
    }

    public UpdateProgress(int progresstype, String progressname) {
        this.progresstype = progresstype;
        this.progressname = progressname;
    }
}
