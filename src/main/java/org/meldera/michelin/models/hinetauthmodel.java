/*
 * Simple XML mapping of an authresult element; unknown children are ignored, userData is optional.
 */
package org.meldera.michelin.models;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "authresult", strict = false)
public class hinetauthmodel
{
    @Element(name="userData",required = false)
    public String userData = "";
    @Element(name = "result")
    public String result = "";
}
