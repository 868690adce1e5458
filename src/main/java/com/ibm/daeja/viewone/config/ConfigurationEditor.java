/*
 * Edits a license configuration held as key/value codes. The constructor loads the file through
 * ConfigurationPersistenceHandler and checks the stored type codes against the requested
 * ConfigurationType; for a legacy file it may derive the type and the client mode from those
 * codes. Callers then change codes through removeLocationChecks, removeDateChecks, updateModules
 * or updateUpsellModules, and finish with save. save applies a Properties set, limited to
 * permittedUpdates when an existing file is updated, then runs validate, which adjusts module
 * flags against installationValidation and stamps the type and trial dates, and finally writes
 * through the handler. loadEntitlements turns a comma-separated list into the Properties that
 * updateUpsellModules applies.
 */
package com.ibm.daeja.viewone.config;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class ConfigurationEditor
{
    /**
     * Created in the constructor from the filename. It supplies the loaded codes and does the
     * final write in save.
     */
    private ConfigurationPersistenceHandler persistenceHandler;
    /**
     * The handler's code store; every read and change of a configuration entry goes through it.
     */
    private jiMessages codes;
    /**
     * Null when the caller names no type. For an existing file that stores a configuration type,
     * the constructor fills it in, and save runs validate only when it is non-null.
     */
    private ConfigurationType type;
    // true for a client (applet) configuration, false for a server one
    private boolean client;
    // flag used to indicate whether to save all the codes or just the
    // recognized codes
    private boolean saveAll;
    private String filename;
    // indicates if we are updating an existing configuration, which
    // restricts the properties we are allowed to modify
    private boolean updateExisting;

    public enum ConfigUsage
    {
        UPDATE, UPSELL, SHOW
    };

    /**
     * The constructor checks it only to decide whether the legacy update checks apply, which
     * happens when it is UPDATE.
     */
    private ConfigUsage configUsage;

    // permitted updates
    private static final String[] permittedUpdates = { ConfigurationConstants.REBRAND_PRODUCT, ConfigurationConstants.REBRAND_COMPANY,
            ConfigurationConstants.REBRAND_EMAIL, ConfigurationConstants.REBRAND_WEB,
            ConfigurationConstants.SHOW_RESELLERS_LOGO, ConfigurationConstants.SHOW_LOGO, ConfigurationConstants.REBRAND_IGNOREPRO,
            ConfigurationConstants.REBRAND_TEMPDIRNAME, ConfigurationConstants.ENC_CONFIG_PARAM };

    // the module fields checked against installationValidation
    private static final Module[] validationField = { Module.ANNOT, Module.DEV, Module.EMAIL, Module.NON_PROD,
            Module.OFFICE, Module.PDF, Module.PRINT, Module.PRO_OPT, Module.REDACT, Module.STREAM, Module.UV,
            Module.HTML, Module.TOUCH, Module.REDACT_TRIAL };

    /**
     * The keys updateModules accepts. It ignores any other module key except office, which it
     * handles as a group.
     */
    private static final String[] permittedModUpdate = { ConfigurationConstants.MOD_PRINT_ACCEL,
            ConfigurationConstants.MOD_ANNOTATE, ConfigurationConstants.MOD_PDF,
            ConfigurationConstants.MOD_EMAIL, ConfigurationConstants.MOD_UV,
            ConfigurationConstants.MOD_STREAMER, ConfigurationConstants.MOD_REDACTION,
            ConfigurationConstants.MOD_PRO, ConfigurationConstants.MOD_MS_WORD,
            ConfigurationConstants.MOD_MS_EXCEL, ConfigurationConstants.MOD_MS_POWERPOINT };

    // permitted updates
    private static final String[] permittedUpsellModUpdate = {
            ConfigurationConstants.MOD_REDACTION,
            ConfigurationConstants.MOD_REDACTION_ALIAS1, ConfigurationConstants.MOD_OFFICE };

    // one row per configuration type code, one column per Module ordinal:
    // 0 = forced off, 1 = optional, 2 = forced on
    private static final int[][] installationValidation = {
            { 1, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
            { 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 2, 0, 0, 0 },
            { 0, 1, 2, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 1, 2, 2, 2, 1, 1, 1, 2, 1, 2, 0, 0, 1 },
            { 0, 1, 2, 2, 2, 1, 1, 0, 2, 1, 0, 2, 2, 0 },
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
            { 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 1 },
            { 0, 0, 2, 2, 2, 2, 2, 0, 2, 2, 0, 2, 2, 1 }
    };

    /**
     * Legacy installation codes stored under INSTALLATION_TYPE. validate writes lcTrial, lcApplet
     * or lcServlet, and getTypeDescription gives labels for the codes from lcTrial to
     * lcOfflineServer.
     */
    static final int lcTrial = 0;
    static final int lcApplet = 1;
    static final int lcDemo = 2;
    static final int lcToolkit = 3;

    static final int lcApp = 4;
    static final int lcDisabled = 5;

    static final int lcLocal = 6;

    static final int lcCD = 7;
    
    static final int lcServlet = 8;
    static final int lcTrialServlet = 9;
    static final int lcOfflineServer = 10;
    static final int lcVirtual = 11;

    public ConfigurationEditor(boolean client, ConfigurationType type, String filename,
            boolean loadExisting) throws Exception
    {
        // Uses UPDATE as the usage.
        this(client, type, filename, loadExisting, ConfigUsage.UPDATE);
    }

    public ConfigurationEditor(boolean client, ConfigurationType type, String filename,
            boolean loadExisting, ConfigUsage configUsage) throws Exception
    {
        this.client = client;
        // The handler must be created first, because codes and every isExisting check below come
        // from it.
        this.persistenceHandler = new ConfigurationPersistenceHandler(filename, loadExisting);
        this.codes = persistenceHandler.getCodes();
        this.type = type;
        this.filename = filename;
        this.updateExisting = loadExisting;
        this.configUsage = configUsage;

        if (type == ConfigurationType.PROFESSIONAL_TRIAL || type == ConfigurationType.VIRTUAL_TRIAL)
        {
            // Returning here skips all the type checks below, and save also refuses to write such
            // a configuration.
            if (persistenceHandler.isExisting())
            {
                System.out.println("Existing trial configuration cannot be modified. ");
                return;
            }
            else
            {
                // A new trial writes every code and counts as a fresh configuration, so save
                // copies every supplied property.
                saveAll = true;
                updateExisting = false;
            }
        }

        // True when a class from the installer package appears in the current call stack. It is
        // found by searching the trace text of a freshly created exception.
        boolean installer = ConfigUtil.getTraceStr(new Exception())
                .indexOf("com.ibm.viewone.customcodeaction") != -1;

        // Outside the installer, naming a type while loading an existing file is refused.
        if (persistenceHandler.isExisting() && loadExisting && type != null && !installer)
        {
            throw new IllegalArgumentException(
                    "To update a ViewONE 4.1 installation please use the installer.");
        }

        // -1 means no configuration type is stored, which marks a legacy file.
        int instTypeInt = -1;
        String typeStr = null;
        // if we're updating an existing configuration, fail the constructor if
        // the configuration types don't match
        if (updateExisting)
        {
            typeStr = this.codes.strMessage(ConfigurationConstants.CONFIGURATION_TYPE);
            if (typeStr != null && typeStr.length() != 0)
            {
                // A non-numeric stored value throws NumberFormatException out of the constructor.
                instTypeInt = Integer.parseInt(typeStr);
            }

            // When both the requested and the stored type are known, they must agree. A requested
            // type with a legacy file goes to the else branch and passes with no check.
            if (this.type != null && instTypeInt != -1)
            {
                if (this.type.getCode() != instTypeInt)
                {
                    throw new IllegalArgumentException(
                            "Invalid update: configuration types do not match: "
                                    + "update requested for "
                                    + type
                                    + "; config type is "
                                    + ConfigurationType.getType(instTypeInt)
                                    + ":  "
                                    + getCodeContent());
                }
            }
            else
            {
                // validate the specified type or map from the loaded
                // config type
                if (persistenceHandler.isExisting() && type == null)
                {
                    // Only an existing file with no requested type reaches this point. Its legacy
                    // code must be numeric, or parseInt throws NumberFormatException.
                    typeStr = this.codes.strMessage(ConfigurationConstants.INSTALLATION_TYPE);
                    int typeInt = Integer.parseInt(typeStr);
                    // For a legacy file under UPDATE, a servlet or trial servlet code needs pro
                    // set to "true", and any other code must be lcApplet or lcTrial. A stored "4",
                    // for example, is refused.
                    if (instTypeInt == -1)
                    {
                        boolean isPro = "true".equals(codes
                                .strMessage(ConfigurationConstants.MOD_PRO));

                        if (configUsage == ConfigUsage.UPDATE)
                        {
                            // which types are valid in 4.0 format to update
                            if (typeInt == lcServlet || typeInt == lcTrialServlet)
                            {
                                if (!isPro)
                                {
                                    throw new IllegalArgumentException(
                                            "Existing legacy server configuration is not valid for update.");
                                }
                            }
                            else
                            {
                                if (typeInt != lcApplet && typeInt != lcTrial)
                                {
                                    throw new IllegalArgumentException(
                                            "Existing configuration is not valid for "
                                                    + this.type + " update: "
                                                    + ConfigurationType.getType(instTypeInt));
                                }
                            }
                        }
                    }
                    else
                    {
                        // use the loaded configuration type
                        this.type = ConfigurationType.getType(instTypeInt);
                    }
                    // The client mode follows the legacy code: only lcApplet gives a client
                    // configuration.
                    this.client = typeInt == lcApplet;
                }
            }
        }
    }

    public boolean isStandardEdition()
    {
        // With no type, the legacy codes decide: pro "true", or a servlet, trial servlet or
        // virtual code, means not standard, so type "1" without pro is standard. With a type, only
        // STANDARD and STANDARD_LEGACY count as standard.
        boolean isStandard = true;
        if (this.type == null)
        {
            String typeStr = this.codes.strMessage(ConfigurationConstants.INSTALLATION_TYPE);
            int typeInt = Integer.parseInt(typeStr);

            boolean isPro = "true".equals(codes.strMessage(ConfigurationConstants.MOD_PRO));

            if (isPro)
            {
                isStandard = false;
            }
            else if (typeInt == lcServlet || typeInt == lcTrialServlet || typeInt == lcVirtual)
            {
                isStandard = false;
            }
        }
        else
        {
            if (this.type == ConfigurationType.STANDARD || this.type == ConfigurationType.STANDARD_LEGACY)
            {
                isStandard = true;
            }
            else
            {
                isStandard = false;
            }
        }
        return isStandard;
    }

    boolean is41xConfig()
    {
        return (this.type != null && this.type != ConfigurationType.INVALID);
    }

    void setSaveAll(boolean saveAll)
    {
        // Call this before save. The constructor sets the flag itself for a new trial, and this
        // call overrides that.
        this.saveAll = saveAll;
    }

    public void setOutputFilename(String filename)
    {
        this.persistenceHandler.setOutFilename(filename);
    }

    public void removeLocationChecks()
    {
        // remove all existing server side domain checks
        removeEntries(codes.matchKeys("match"));

        if (client)
        {
            codes.setMessage("domatch", "false");
        }
        else
        {
            codes.setMessage("domatch", "true");
            // A server configuration then gets domatch "true" plus ten entries, matcht0 to
            // matcht9, each holding its digit and a dot; for example, matcht3 holds "3.".
            for (int i = 0; i < 10; i++)
            {
                codes.setMessage("matcht" + i, i + ".");
            }
        }

        // remove matching locations for client side
        removeEntries(codes.matchKeys("clientmatch"));
        codes.setMessage("doClientMatch", "false");

        // remove licence http path matching
        removeEntries(codes.matchKeys("licpathmatch"));
        codes.setMessage("doLicPathMatch", "false");

    }

    public void removeDateChecks()
    {
        // need protection, can only be called from within installer classes
        // since this would otherwise allow the licence date time options to be
        // unlocked
        if (validCaller(new Exception()))
        {
            // filter out the codes for Dates
            Iterator<String> iter = codes.messageKeys();
            String key = null;
            ArrayList<String> dateKeys = new ArrayList<String>();

            // Keys ending in "date" are gathered first and removed after the loop, so the store is
            // not changed while its key iterator is in use. For example, enddate and
            // licenseenddate are removed, while issuedate stays.
            while (iter.hasNext())
            {
                key = iter.next();
                // don't delete the date of issue
                if ("issuedate".equals(key))
                {
                    continue;
                }

                if (key.endsWith("date"))
                {
                    dateKeys.add(key);
                }
            }

            String[] keyList = dateKeys.toArray(new String[dateKeys.size()]);
            removeEntries(keyList);
        }
    }

    // updates module properties
    void updateModules(Properties props)
    {
        String val = null;
        // Office is handled first, as a group. An off value removes email, msword, mspowerpoint
        // and msexcel; any other value sets all four to "true".
        if (props.containsKey(ConfigurationConstants.MOD_OFFICE))
        {
            val = props.getProperty(ConfigurationConstants.MOD_OFFICE);
            if (!isPropertyValueEnabled(val))
            {
                codes.removeMessage(ConfigurationConstants.MOD_EMAIL);
                codes.removeMessage(ConfigurationConstants.MOD_MS_WORD);
                codes.removeMessage(ConfigurationConstants.MOD_MS_POWERPOINT);
                codes.removeMessage(ConfigurationConstants.MOD_MS_EXCEL);
            }
            else
            {
                codes.setMessage(ConfigurationConstants.MOD_EMAIL, "true");
                codes.setMessage(ConfigurationConstants.MOD_MS_WORD, "true");
                codes.setMessage(ConfigurationConstants.MOD_MS_POWERPOINT, "true");
                codes.setMessage(ConfigurationConstants.MOD_MS_EXCEL, "true");
            }
        }

        // This loop runs after the office group, so office=true together with email=false leaves
        // email removed.
        for (String mod : permittedModUpdate)
        {
            if (props.containsKey(mod))
            {
                val = props.getProperty(mod);
                if (!isPropertyValueEnabled(val))
                {
                    codes.removeMessage(mod);
                }
                else
                {
                    codes.setMessage(mod, "true");
                }
            }
        }
    }

    public void updateUpsellModules(Properties props) throws Exception
    {
        // updates the license entitlements which can be upsold, as listed in
        // permittedUpsellModUpdate

        String val = null;
        String mod = null;

        // Check that we are not working with a Standard Edition
        // configuration. If we are then throw and exception
        if (isStandardEdition())
        {
            // The edition check comes before the null check, so a Standard Edition configuration
            // fails even when no properties are given.
            throw new IllegalArgumentException(
                    "\nModification of an IBM Daeja ViewONE Standard Edition configuration is not permitted.\n");
        }

        if (props == null)
        {
            return;
        }

        // If we find one of the entitlements permitted to
        // update, pick up the properties file entry and
        // update accordingly.

        for (int i = 0; i < permittedUpsellModUpdate.length; i++)
        {
            // The array order is burn, redaction, office. When both burn and redaction are
            // supplied, redaction is applied last and its value wins; for example, burn=true with
            // redaction=no leaves burn removed.
            mod = permittedUpsellModUpdate[i];

            if (props.containsKey(mod))
            {
                if (mod.equalsIgnoreCase(ConfigurationConstants.MOD_OFFICE))
                {
                    val = props.getProperty(ConfigurationConstants.MOD_OFFICE);

                    if (!isPropertyValueEnabled(val))
                    {
                        codes.removeMessage(ConfigurationConstants.MOD_EMAIL);
                        codes.removeMessage(ConfigurationConstants.MOD_MS_WORD);
                        codes.removeMessage(ConfigurationConstants.MOD_MS_POWERPOINT);
                        codes.removeMessage(ConfigurationConstants.MOD_MS_EXCEL);
                    }
                    else
                    {
                        codes.setMessage(ConfigurationConstants.MOD_EMAIL, "true");
                        codes.setMessage(ConfigurationConstants.MOD_MS_WORD, "true");
                        codes.setMessage(ConfigurationConstants.MOD_MS_POWERPOINT, "true");
                        codes.setMessage(ConfigurationConstants.MOD_MS_EXCEL, "true");
                    }
                }
                else if (mod.equalsIgnoreCase(ConfigurationConstants.MOD_REDACTION)
                        || mod.equalsIgnoreCase(ConfigurationConstants.MOD_REDACTION_ALIAS1))
                {
                    // both names map to burn; enabling it drops the trial flag
                    val = props.getProperty(mod);

                    // Each name reads its own value, but both always write the burn key.
                    if (!isPropertyValueEnabled(val))
                    {
                        codes.removeMessage(ConfigurationConstants.MOD_REDACTION);
                    }
                    else
                    {
                        codes.setMessage(ConfigurationConstants.MOD_REDACTION, "true");
                        codes.removeMessage(ConfigurationConstants.MOD_REDACTION_TRIAL);
                    }
                }
                else
                {
                    val = props.getProperty(mod);
                    if (!isPropertyValueEnabled(val))
                    {
                        codes.removeMessage(mod);
                    }
                    else
                    {
                        codes.setMessage(mod, "true");
                    }
                }
            }
        }
    }

    // load entitlements for upsell
    public Properties loadEntitlements(String entitlements, boolean addEntitlement)
    {
        Properties props = new Properties();
        // Null or empty input yields empty properties. A list made only of commas, such as ",,",
        // has no tokens and is refused.
        if (entitlements != null && entitlements.length() > 0)
        {
            String token = null;
            boolean validEntitlement = false;
            StringTokenizer tokenizer = new StringTokenizer(entitlements, ",");
            if (tokenizer.countTokens() == 0)
            {
                throw new IllegalArgumentException(
                        "The entitlement list did not contain any entitlements.\n");
            }
            while (tokenizer.hasMoreTokens())
            {
                validEntitlement = false;
                token = tokenizer.nextToken();
                if (token != null && token.length() > 0)
                {
                    for (String mod : permittedUpsellModUpdate)
                    {
                        // Tokens are trimmed and compared ignoring case, but they are stored under
                        // the trimmed token as typed, so " Burn " becomes the key "Burn". With
                        // addEntitlement true, "office,burn" yields office=true and burn=true.
                        if (token.trim().equalsIgnoreCase(mod))
                        {
                            validEntitlement = true;
                            if (addEntitlement)
                            {
                                props.setProperty(token.trim(), "true");
                            }
                            else
                            {
                                props.setProperty(token.trim(), "false");
                            }
                            break;
                        }
                    }
                }

                // One unknown token, including a blank one such as " ", fails the whole list, and
                // nothing is returned.
                if (!validEntitlement)
                {
                    throw new IllegalArgumentException(
                            "The entitlement list contains unknown entitlements.\n");
                }
            }
        }
        return props;
    }

    /**
     * Applies the given properties to the configuration and saves it
     **/
    public void save(Properties props) throws IllegalStateException, IOException
    {
        if ((type == ConfigurationType.PROFESSIONAL_TRIAL || type == ConfigurationType.VIRTUAL_TRIAL)
                && persistenceHandler.isExisting())
        {
            System.out.println("Existing configuration not modified.");
            return;
        }
        if (props != null)
        {

            // In update mode only permittedUpdates keys are applied, so module flags in the
            // properties are ignored here. A new configuration copies every key as given.
            if (updateExisting)
            {
                // ignore keys in usre properties file which are not in our
                // permitted update list
                String val = null;
                for (int i = 0; i < permittedUpdates.length; i++)
                {
                    if (props.containsKey(permittedUpdates[i]))
                    {
                        val = props.getProperty(permittedUpdates[i]);
                        // user must remove the property not just assign empty
                        // value
                        if (val == null)
                        {
                            codes.removeMessage(permittedUpdates[i]);
                        }
                        else
                        {
                            codes.setMessage(permittedUpdates[i], val);
                        }
                    }
                }
            }
            else
            {
                Iterator iter = props.keySet().iterator();
                String key = null;
                while (iter.hasNext())
                {
                    key = (String) iter.next();
                    codes.setMessage(key, props.getProperty(key));
                }
            }
        }

        // Validation needs a non-null type. The write happens in either case, even when props is
        // null.
        if (type != null)
        {
            validate();
        }

        persistenceHandler.saveConfig(saveAll);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iter = codes.messageKeys();

        // The result is the filename followed by one tab-indented key=value line per code.
        builder.append(this.filename);
        String key = null;
        while (iter.hasNext())
        {
            key = iter.next();
            builder.append("\n\t"); //$NON-NLS-1$
            builder.append(key);
            builder.append("="); //$NON-NLS-1$
            builder.append(codes.strMessage(key));
        }

        return builder.toString();
    }

    private void validate() throws IllegalStateException
    {
        // An invalid loaded type is a state error and an invalid requested type is an argument
        // error; runTool prints both as messages.
        if (type == ConfigurationType.INVALID)
        {
            if (persistenceHandler.isExisting())
            {
                throw new IllegalStateException(
                        "Loaded configuration is invalid.");
            }
            throw new IllegalArgumentException("Invalid configuration input type");
        }

        if (type == ConfigurationType.VIRTUAL)
        {
            codes.removeMessage(ConfigurationConstants.MOD_PRO);
        }

        // prevent ibm installation upgrade
        String contact = codes.strMessage("contact");
        if (contact.length() > 0 && contact.toLowerCase().indexOf("ibm") != -1 && type == null)
        {
            throw new IllegalStateException(
                    "Modification of a legacy ViewONE IBM configuration is not permitted. ");
        }

        int[] validation = null;
        if (type != null)
        {
            // type.getCode() picks the row, so a code outside 0 to 7 throws
            // ArrayIndexOutOfBoundsException. Row 5 is all zeros, so for that code every validated
            // module stored as "true" is rewritten as "false".
            validation = installationValidation[type.getCode()];
            String value = null;
            int validStatus = -1;
            for (int i = 0; i < validationField.length; i++)
            {
                // getCode lower-cases, so "TRUE" counts as on, and a missing key reads as "".
                value = getCode(validationField[i].getKey(), false);
                validStatus = validation[validationField[i].ordinal()];
                // validation failures set the values of the fields to valid
                // values
                if (validStatus == 0 && "true".equals(value))
                {
                    codes.setMessage(validationField[i].getKey(), "false");
                }
                else if (validStatus == 2 && !"true".equals(value))
                {
                    // A required office module is met by setting the four office-related keys, not
                    // the office key itself.
                    if (ConfigurationConstants.MOD_OFFICE.equals(validationField[i].getKey()))
                    {
                        codes.setMessage(ConfigurationConstants.MOD_MS_EXCEL, "true");
                        codes.setMessage(ConfigurationConstants.MOD_MS_POWERPOINT, "true");
                        codes.setMessage(ConfigurationConstants.MOD_MS_WORD, "true");
                        codes.setMessage(ConfigurationConstants.MOD_EMAIL, "true");
                    }
                    else
                    {
                        codes.setMessage(validationField[i].getKey(), "true");
                    }
                }
                // anything is permitted so update if not just ""
                else if (validStatus == 1)
                {
                    // Any value other than "true" becomes "false", so "yes" is stored as "false".
                    String modVal = ConfigurationConstants.ON.equals(value) ? "true" : "false";
                    if (ConfigurationConstants.MOD_OFFICE.equals(validationField[i].getKey())
                            && !updateExisting)
                    {
                        // For a new configuration, a stored email value of "true" is kept even
                        // when office is off.
                        String emailModVal = modVal;
                        String emailValue = getCode(ConfigurationConstants.MOD_EMAIL, false);
                        if (emailValue.length() > 0)
                        {
                            emailModVal = "true".equals(emailValue) ? "true" : modVal;
                        }

                        codes.setMessage(ConfigurationConstants.MOD_MS_EXCEL, modVal);
                        codes.setMessage(ConfigurationConstants.MOD_MS_POWERPOINT, modVal);
                        codes.setMessage(ConfigurationConstants.MOD_MS_WORD, modVal);
                        codes.setMessage(ConfigurationConstants.MOD_EMAIL, emailModVal);
                    }
                    else if (ConfigurationConstants.MOD_REDACTION.equals(validationField[i].getKey()))
                    {
                        // if a burn trial key exists, don't change
                        if (!"true".equals(codes.strMessage(ConfigurationConstants.MOD_REDACTION_TRIAL))
                                && (!updateExisting || !"".equals(value)))
                        {
                            codes.setMessage(validationField[i].getKey(), modVal);
                        }
                    }
                    else if (!updateExisting || !"".equals(value))
                    {
                        // if original was empty string, don't modify since
                        // there may be some other keys we are already
                        // configuring
                        codes.setMessage(validationField[i].getKey(), modVal);
                    }
                }
            }
        }

        if (type == ConfigurationType.VIRTUAL_TRIAL
                || (type == ConfigurationType.PROFESSIONAL_TRIAL))
        {
            // A new trial starts today and ends TRIAL_LENGTH days later. Both dates are written as
            // yyyyMMdd in the default time zone.
            Calendar cal = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            codes.setMessage("licensestartdate", df.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, ConfigurationConstants.TRIAL_LENGTH);
            codes.setMessage(ConfigurationConstants.LIC_END_DATE, df.format(cal.getTime()));
            codes.setMessage("firsttrialdays", Integer.toString(ConfigurationConstants.TRIAL_LENGTH));
        }

        // A client PROFESSIONAL_TRIAL stores lcTrial, and any other client type stores lcApplet; a
        // client VIRTUAL_TRIAL therefore gets lcApplet. On the server, either trial type stores
        // lcTrial and every other type stores lcServlet.
        if (client)
        {
            if (type == ConfigurationType.PROFESSIONAL_TRIAL)
            {
                codes.setMessage(ConfigurationConstants.INSTALLATION_TYPE,
                        Integer.toString(lcTrial));
            }
            else
            {
                codes.setMessage(ConfigurationConstants.INSTALLATION_TYPE,
                        Integer.toString(lcApplet));
            }
        }
        else
        {
            if (type == ConfigurationType.VIRTUAL_TRIAL
                    || type == ConfigurationType.PROFESSIONAL_TRIAL)
            {
                codes.setMessage(ConfigurationConstants.INSTALLATION_TYPE,
                        Integer.toString(lcTrial));
            }
            else
            {
                codes.setMessage(ConfigurationConstants.INSTALLATION_TYPE,
                        Integer.toString(lcServlet));
            }
        }

        if (type != null)
        {
            // The logo and copy flags become ON only when their stored value is the empty string;
            // an explicit "false" is kept.
            if ("".equals(codes.strMessage(ConfigurationConstants.SHOW_LOGO)))
            {
                codes.setMessage(ConfigurationConstants.SHOW_LOGO, ConfigurationConstants.ON);
            }
            if ("".equals(codes.strMessage(ConfigurationConstants.SHOW_COPY)))
            {
                codes.setMessage(ConfigurationConstants.SHOW_COPY, ConfigurationConstants.ON);
            }
            // The configuration type code is stamped last, so when the file is reopened the
            // constructor can find it and compare it.
            codes.setMessage(ConfigurationConstants.CONFIGURATION_TYPE,
                    Integer.toString(type.getCode()));
        }
    }

    private void removeEntries(String[] keys)
    {
        for (int i = 0; i < keys.length; i++)
        {
            codes.removeMessage(keys[i]);
        }
    }

    private String getTypeDescription(String typeStr)
    {
        try
        {
            int iType = Integer.parseInt(typeStr);
            // A numeric code with no case, such as lcVirtual (11), is described as "Disabled"; "8"
            // gives "Servlet". A non-numeric string is returned unchanged.
            switch (iType)
            {
                case lcTrial:
                    return "Trial";
                case lcApplet:
                    return "Web site";
                case lcDemo:
                    return "Demo";
                case lcToolkit:
                    return "Toolkit";
                case lcApp:
                    return "Application";
                case lcDisabled:
                    return "Disabled";
                case lcLocal:
                    return "Local";
                case lcCD:
                    return "CD";
                case lcServlet:
                    return "Servlet";
                case lcTrialServlet:
                    return "Trial Servlet";
                case lcOfflineServer:
                    return "Servlet+Offline";
                default:
                    break;

            }
            return "Disabled";
        }
        catch (NumberFormatException e)
        {
            return typeStr;
        }
    }

    private String getCode(String key, boolean maintainCase)
    {
        // Returns "" when there is no store or no value. Otherwise it returns the value,
        // lower-cased unless maintainCase is true.
        if (codes != null)
        {
            String strRes = codes.strMessage(key);

            if (strRes != null)
            {
                if (maintainCase)
                {
                    return strRes;
                }
                return strRes.toLowerCase();
            }
            else
            {
                return "";
            }
        }
        return "";
    }

    private String getCodeContent()
    {
        // Used in the type mismatch message to show the loaded codes.
        return codes.toString();
    }

    private boolean validCaller(Exception e)
    {
        String callStack = ConfigUtil.getTraceStr(e);
        // The exception must be created inside the guarded method so that its trace lists that
        // method's callers. A match anywhere in the trace is enough.
        return callStack
                .indexOf("com.ibm.daeja.viewone.config.ViewONE40xConfig") != -1;

    }

    private boolean isPropertyValueEnabled(String val)
    {
        // any value counts as enabled except for a few known "off" values
        if (!("off".equalsIgnoreCase(val) || "false".equalsIgnoreCase(val) || "no"
                .equalsIgnoreCase(val)))
        {
            return true;
        }
        return false;
    }
}
