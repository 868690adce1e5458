/*
 * Ties each licensable module to the key string used for it in the configuration entries, and
 * getKey returns that key.
 */
package com.ibm.daeja.viewone.config;

/**
 * List of modules for each configuration file.
 */
public enum Module {
    DEV("development"),
    NON_PROD("nonproduction"),
    PRINT("printaccel"),
    ANNOT("annotate"),
    PDF("pdf"),
    EMAIL("email"),
    OFFICE("office"),
    UV("stellent"),
    STREAM("streamer"),
    REDACT("burn"),
    PRO_OPT("pro"),
    HTML("htmlview"),
    TOUCH("htmltouch"),
    REDACT_TRIAL("burntrial");
    
    private String key;
    
    private Module(String name) {
        // The keys development, nonproduction and office are not in
        // ConfigurationPersistenceHandler's permittedFields, so that class writes them only when
        // saveAll is true.
        key = name;
    }
    
    public String getKey() {
        return key;
    }
}
