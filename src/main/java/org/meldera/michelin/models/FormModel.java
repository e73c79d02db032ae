/*
 * Public field holder for a form submission: category and own ids, device id and contact texts.
 */
package org.meldera.michelin.models;

public class FormModel {
    public int CatId;
    public int MyId;
    public String DeviceId;
    public String Title;
    public String Name;
    public String Tel;
    public String Mobile;
    public String Email;
    public String Other;
}
