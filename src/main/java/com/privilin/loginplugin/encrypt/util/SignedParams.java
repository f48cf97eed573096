/*
 * Value object that pairs a parameter list with one signature entry; toPairs flattens both into a
 * single new list.
 */
package com.privilin.loginplugin.encrypt.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class SignedParams
{
  public List params;
  public String signKey;
  public String signValue;

  public final List toPairs()
  {
    ArrayList localArrayList = new ArrayList();
    if (this.params != null)
      localArrayList.addAll(this.params);
    // A missing key or value leaves out only the signature pair, and a null params yields an empty
    // list.
    if ((this.signKey == null) || (this.signValue == null))
      return localArrayList;
    localArrayList.add(new BasicNameValuePair(this.signKey, this.signValue));
    return localArrayList;
  }
}
