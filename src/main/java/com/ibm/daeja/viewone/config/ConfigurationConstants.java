/*
 * String keys and values for license configuration entries, plus a few numeric codes, shared by
 * the configuration tools. ConfigurationEditor reads and writes these keys in its code store and
 * compares module flags against ON.
 */
package com.ibm.daeja.viewone.config;

public class ConfigurationConstants
{

    /**
     * Module flags are stored as these literal strings, and validation treats only the lower-cased
     * value "true" as on.
     */
    public static final String ON = "true";
    public static final String OFF = "false";

    // server mode
    public static final String DEV = "development";

    // server or client mode
    public static final String NON_PRODUCTION = "nonproduction";

    // common module and application features

    public static final String MOD_PRINT_ACCEL = "printaccel";
    public static final String MOD_ANNOTATE = "annotate";
    public static final String MOD_PDF = "pdf";
    public static final String MOD_UV = "stellent";
    public static final String MOD_OFFICE = "office";
    public static final String MOD_STREAMER = "streamer";
    public static final String MOD_REDACTION = "burn";
    /**
     * Accepted as another name for burn in upsell entitlements; it is always written back under
     * MOD_REDACTION.
     */
    public static final String MOD_REDACTION_ALIAS1 = "redaction";
    public static final String MOD_REDACTION_TRIAL = "burntrial";
    public static final String MOD_EMAIL = "email";

    
    // internal encrypted config parameter
    static final String ENC_CONFIG_PARAM = "encryptedconfigparameter";

    // config properties
    static final String INSTALLATION_TYPE = "type";
    static final String CONFIGURATION_TYPE = "installType";

    static final String MOD_HTML_VIEWER = "htmlview";
    static final String MOD_HTML_TOUCH_DEVICE = "htmltouch";


    // professional modules
    public static final String MOD_PRO = "pro";
    public static final String MOD_COLD = "cold";
    public static final String MOD_MS_WORD = "msword";
    public static final String MOD_MS_EXCEL = "msexcel";
    public static final String MOD_MS_POWERPOINT = "mspowerpoint";

    // licence codes in server mode and in client mode
    public static final int lcApplet = 1; // client
    public static final int lcServlet = 8;
    public static final int lcVirtual = 11;

    // owner/ embedded license properties

    public static final String LIC_FEATURE = "license";
    public static final String LIC_SERIAL = "serial";
    public static final String SHOW_LOGO = "showlogo";
    public static final String SHOW_RESELLERS_LOGO = "showresellerslogo";
    public static final String REBRAND_COMPANY = "rebrandcompany";
    public static final String REBRAND_PRODUCT = "rebrandproduct";
    public static final String REBRAND_WEB = "rebrandweb";
    public static final String REBRAND_EMAIL = "rebrandemail";
    public static final String REBRAND_IGNOREPRO = "rebrandignorepro";
    public static final String REBRAND_TEMPDIRNAME = "rebrandtempdirname";

    /**
     * When a new trial is validated, this many days are added to the start date to give
     * LIC_END_DATE, and the number is stored as firsttrialdays.
     */
    public static final int TRIAL_LENGTH = 90;

    public static final String END_DATE = "enddate";
    public static final String LIC_END_DATE = "licenseenddate";

    
    /**
     * Like SHOW_LOGO, validation sets this to ON when its stored value is empty.
     */
    public static final String SHOW_COPY = "showcopy";

}
