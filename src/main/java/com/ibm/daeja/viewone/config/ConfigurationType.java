/*
 * Lists the configuration types, each with a fixed integer code from 0 to 7. getType maps a code
 * back to its constant and toString gives a readable label. Code 5 and any unknown code are both
 * treated as INVALID.
 */
package com.ibm.daeja.viewone.config;

/** current supported configuration types */
public enum ConfigurationType {
    STANDARD_LEGACY(0),
    PROFESSIONAL_LEGACY(1),
    STANDARD(2),
    PROFESSIONAL(3),
    VIRTUAL(4),
    INVALID(5),
    PROFESSIONAL_TRIAL(6),
    VIRTUAL_TRIAL(7);
    
    private int code;
    
    private ConfigurationType(int code) {
        this.code = code;
    }
    
    public int getCode() {
        return code;
    }
    
    @Override
    public String toString() {
        String desc = "ConfigurationType: ";
        // Code 5 has no case of its own and falls to default, giving Invalid, just as the INVALID
        // constant does.
        switch(this.code) {
            case 0:
                desc = desc + "Standard Legacy";
                break;
            case 1:
                desc = desc + "Professional Legacy";
                break;
            case 2:
                desc = desc + "Standard";
                break;
            case 3:
                desc = desc + "Professional";
                break;
            case 4:
                desc = desc + "Virtual";
                break;
            case 6:
                desc = desc + "Professional Trial";
                break;
            case 7:
                desc = desc + "Virtual Trial";
                break;
            default:
                desc = desc + "Invalid";
        }
        return desc;
    }

    /**
     * Never returns null: 5, negatives and anything above 7 all give INVALID, so
     * getType(getCode()) gives back every constant unchanged.
     */
    public static ConfigurationType getType(int code) {
        ConfigurationType type = null;
        switch(code) {
            case 0:
                type = STANDARD_LEGACY;
                break;
            case 1:
                type = PROFESSIONAL_LEGACY;
                break;
            case 2:
                type = STANDARD;
                break;
            case 3:
                type = PROFESSIONAL;
                break;
            case 4:
                type = VIRTUAL;
                break;
            case 6:
                type = PROFESSIONAL_TRIAL;
                break;
            case 7:
                type = VIRTUAL_TRIAL;
                break;
            default:
                type = INVALID;
        }
        return type;
    }
}
