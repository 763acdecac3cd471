package com.welnotix.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Wrapper around the TWCA library. Its native part is replaced by TwcaJni (stubs/lib/java), which
 * does the same work in Java; the former native methods hand on to it. Every such method needs
 * loadLibrary to have succeeded first. The get* methods take no arguments, so what they report is
 * held on the library side (one TwcaJni per instance).
 */
public class twcalib {
    public static boolean libLoaded = false;
    /**
     * The native library's name (lib<name>.so); TwcaJni.load now stands in for loading it.
     */
    private String libraryName = "twcajniV10140U20180601";
    /**
     * Returned in place of a library result. 0 means success here.
     */
    public int errorKeyGen = 0x00008001;
    public int errorMakeCsr = 0x00008002;
    public int errorLoadLib = 0x00009004;

    static
    {
        new Date();
        new ArrayList<>();
    }

    private final TwcaJni jni = new TwcaJni();

    public int ImportCert(String filename, String password, String certname, int certtype) { return jni.ImportCert(filename, password, certname, certtype); }
    public int LoadRSAKey(String filename, String password) { return jni.LoadRSAKey(filename, password); }
    public int PKCS1Sign(byte[] buf) { return jni.PKCS1Sign(buf); }
    public int PKCS7Sign(byte[] buf, int type) { return jni.PKCS7Sign(buf, type); }
    private int MakePKCS10(byte[] modulus,
                                  byte[] publicExponent,
                                  byte[] privateExponent,
                                  byte[] primeP,
                                  byte[] primeQ,
                                  byte[] primeExponentP,
                                  byte[] primeExponentQ,
                                  byte[] crtCoefficient,
                                  int size,
                                  String subject,
                                  String challengePassword)
    {
        return jni.MakePKCS10(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP,
                primeExponentQ, crtCoefficient, size, subject, challengePassword);
    }
    public String getNotafter() { return jni.getNotafter(); }
    public String getNotbefore() { return jni.getNotbefore(); }
    public String getHexSN() { return jni.getHexSN(); }
    public String getCN() { return jni.getCN(); }
    public String getSubject() { return jni.getSubject(); }
    public String getIssuer() { return jni.getIssuer(); }
    public String getKeySet() { return jni.getKeySet(); }
    public String getSignature() { return jni.getSignature(); }
    public String getCSR() { return jni.getCSR(); }
    public String getP7Signature() { return jni.getP7Signature(); }

    public int loadLibrary(Context ctx)
    {
        // The flag is static, so once any instance loads the library, later calls on every
        // instance return 0 straight away.
        if(libLoaded)
        {
            return 0;
        }
        try
        {
            TwcaJni.load(libraryName);
        }
        catch (Exception e)
        {
            Log.d("TWCA", "load Exception," + e.getMessage());
            return errorLoadLib;
        }
        // Set only after the load returns normally, so a failed attempt is tried again on the next
        // call.
        libLoaded = true;
        return 0;
    }

    /**
     * Makes an RSA key in Java and hands every CRT component to the library side to build the
     * PKCS#10 request. Returns errorKeyGen if key generation fails, errorMakeCsr if anything later
     * throws, and otherwise the library's result.
     */
    public int makeCsr(int size, String subject, String challengePassword)
    {
        try
        {
            RSAPrivateCrtKey pKey = null;
            try
            {
                KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
                // An unsupported size throws here and comes back as errorKeyGen.
                keyGen.initialize(size);
                boolean foundRsaKey = false;
                // Retry until the modulus has exactly the requested bit length
                for(int i = 0; i < 10; i++)
                {
                    KeyPair kp = keyGen.generateKeyPair();
                    pKey = (RSAPrivateCrtKey)kp.getPrivate();
                    RSAPublicKey publicKey = (RSAPublicKey)kp.getPublic();
                    BigInteger mod = publicKey.getModulus();
                    int l = mod.bitLength();
                    // For size 2048 the modulus must have its top bit set; a 2047-bit modulus is
                    // rejected and a new pair is generated.
                    if( l == size){
                        foundRsaKey = true;
                        break;
                    }
                }
                // After ten misses the exception is caught below and reported as errorKeyGen.
                if(foundRsaKey == false){
                    throw new Exception("Genkey retrys more than ten times");
                }
            }
            catch (Exception ex)
            {
                Log.d("TWCA", "MakeCSR Exception," + ex.getMessage());
                return errorKeyGen;
            }
            // toByteArray is big-endian two's complement. A modulus of exactly 2048 bits has its
            // top bit set, so it comes out as 257 bytes with a leading zero byte.
            return MakePKCS10(pKey.getModulus().toByteArray(),
                pKey.getPublicExponent().toByteArray(),
                pKey.getPrivateExponent().toByteArray(),
                pKey.getPrimeP().toByteArray(),
                pKey.getPrimeQ().toByteArray(),
                pKey.getPrimeExponentP().toByteArray(),
                pKey.getPrimeExponentQ().toByteArray(),
                pKey.getCrtCoefficient().toByteArray(),
                size,
                subject,
                challengePassword
            );
        }
        catch (Exception ex)
        {
            Log.d("TWCA", "MakeCSR Exception," + ex.getMessage());
            return errorMakeCsr;
        }
    }

    /**
     * timezone is a whole-hour offset from GMT, or 99 for the device default zone.
     */
    public String getLocalNotafter(int timezone)
    {
        return formatLocalTime(getNotafter(), timezone);
    }

    public String getLocalNotbefore(int timezone)
    {
        return formatLocalTime(getNotbefore(), timezone);
    }


    @SuppressLint("SimpleDateFormat")
    private String formatLocalTime(String gmt, int timezone)
    {
        try
        {
            // Only -24 to 24 and 99 get past this check. Anything else is logged and returns an
            // empty string.
            if(Math.abs(timezone) > 24 && timezone != 99){
                throw new Exception("Time Zone out of bounds");
            }
            // The library's date is read as 14 digits, yyyyMMddHHmmss, in GMT.
            SimpleDateFormat formatGMT = new SimpleDateFormat("yyyyMMddHHmmss");
            formatGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date certDate = formatGMT.parse(gmt);
            SimpleDateFormat formatLOCAL = new SimpleDateFormat("yyyyMMddHHmmss");
            if(timezone == 99){
                formatLOCAL.setTimeZone(TimeZone.getDefault());
            }else{
                // A negative int already carries its minus sign, so 8 gives "GMT+8" and -5 gives
                // "GMT-5".
                String timezoneStr = timezone >= 0? "GMT+" + timezone:"GMT" + timezone;
                formatLOCAL.setTimeZone(TimeZone.getTimeZone(timezoneStr));
            }
            return formatLOCAL.format(certDate);
        }
        catch (Exception e)
        {
            Log.e("TWCA", "getLocalTime Exception", e);
        }
        // Any failure, including input that will not parse, ends here. Callers get an empty string
        // rather than an exception.
        return "";
    }
}
