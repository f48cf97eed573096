/*
 * Encrypts request parameters, signs them and builds a "KX" pair, with every key derived from the
 * stored application context. init must run first: it stores the context and sets key through the
 * native alipy call, and every public method throws IllegalStateException while appContext is
 * null. encryptParams encrypts each value through PayUtils.desedeEncrypt and signs the plaintext
 * values, returning both in a SignedParams. encryptJson passes text to DesDecryptor.decrypt under
 * the same context-derived key.
 */
package com.privilin.loginplugin.encrypt.util;

import android.app.Application;
import android.content.Context;

import com.alipay.android.app.b.b;
import com.privilin.lib.Utils.Logger2;
import com.privilin.loginplugin.algorithm.DesDecryptor;
import com.privilin.payPlugin.PayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class ZHEngyptor
{
  private static Context appContext = null;
  private static String key;

  static
  {
    // Loads the native library behind alipy when the class initializes, so init can call it; if
    // the library cannot be loaded, class initialization fails.
    System.loadLibrary("alipy");
  }

  /**
   * Concatenates the values in list order with no separator, so reordering the list changes the
   * signature, and names play no part.
   */
  private static String buildSign(List paramList)
  {
    if (appContext == null)
      throw new IllegalStateException("can not encode string, please init NorthwindEngypt first!");
    StringBuffer localStringBuffer = new StringBuffer();
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
      localStringBuffer.append(((NameValuePair)localIterator.next()).getValue());
    String str1 = CipherHelper.getInstance().encodeSign(localStringBuffer.toString());
    CipherHelper localCipherHelper = CipherHelper.getInstance();
    Context localContext = appContext;
    // Encrypts the digest under the 32-character key from CipherHelper.buildKey, not under the
    // native-derived key.
    return PayUtils.desedeEncrypt(CipherHelper.buildKey(localContext).getBytes(), str1.getBytes());
  }

  public static String encryptJson(String paramString)
  {
    if (appContext == null)
      throw new IllegalStateException("can not encode string, please init NorthwindEngypt first!");
    Logger2.error("请求返回的JSON加密后的明文：" + paramString);
    CipherHelper localCipherHelper = CipherHelper.getInstance();
    Context localContext = appContext;
    String str = CipherHelper.buildKey(localContext);
    // Uses the same context-derived key as encryptValues and returns whatever DesDecryptor.decrypt
    // produces.
    return DesDecryptor.decrypt(str, paramString);
  }

  public static List encryptValues(List paramList)
  {
    if (appContext == null)
      throw new IllegalStateException("can not encode string, please init NorthwindEngypt first!");
    if (paramList == null)
      return null;
    ArrayList localArrayList = new ArrayList(paramList.size());
    Iterator localIterator = paramList.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return localArrayList;
      NameValuePair localNameValuePair = (NameValuePair)localIterator.next();
      String str1 = localNameValuePair.getName();
      String value = localNameValuePair.getValue();
      if (appContext == null)
        throw new IllegalStateException("can not encode string, please init NorthwindEngypt first!");
      // Names pass through unchanged; a null value throws NullPointerException at getBytes.
      String str2 = PayUtils.desedeEncrypt(CipherHelper.getInstance().buildKey(appContext).getBytes(), value.getBytes());
      localArrayList.add(new BasicNameValuePair(str1, str2));
    }
  }

  public static SignedParams encryptParams(List paramList, String paramString)
  {
    if (appContext == null)
      throw new IllegalStateException("can not encode string, please init NorthwindEngypt first!");
    SignedParams localSignedParams = new SignedParams();
    localSignedParams.signKey = paramString;
    localSignedParams.params = encryptValues(paramList);
    // The signature is computed over the original plaintext list, not the encrypted copy stored in
    // params.
    String str = buildSign(paramList);
    localSignedParams.signValue = str;
    return localSignedParams;
  }

  private static native String alipy(String paramString);

  public static NameValuePair buildSignature()
  {
    if (appContext == null)
      throw new IllegalStateException("can not encode string, please init NorthwindEngypt first!");
    // Plaintext is an 8-character nonce, "#", and the b.a value, so it differs on each call.
    String str1 = CipherHelper.getInstance().randomNonce() + "#" + b.a(appContext);
    // Only this method uses the native-derived key set by init.
    String str2 = new String(PayUtils.desedeEncrypt(key.getBytes(), str1.getBytes()));
    return new BasicNameValuePair("KX", str2);
  }

  public static void init(Context paramContext)
  {
    if (paramContext == null)
      throw new NullPointerException("can not init NorthwindEngypt, param context is null!");
    // Only the first call takes effect, and a non-Application context is replaced by its
    // application context.
    if (appContext == null)
    {
      if (paramContext instanceof Application)
        appContext = paramContext;
      else
        appContext = paramContext.getApplicationContext();
      key = alipy("xvLasxitaAf01Z");
    }
  }
}
