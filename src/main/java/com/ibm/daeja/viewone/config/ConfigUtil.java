/*
 * Helpers shared by the configuration command-line tools: they parse name=value arguments, resolve
 * input and output file paths, run a Tool and report how it ended, and load properties files.
 * runTool catches every Exception a tool throws and prints it, so argument and state errors raised
 * by the path helpers show up as messages and do not propagate. getTraceStr turns a stack trace
 * into text, which ConfigurationEditor searches to decide who called it. The second loadProperties
 * opens a ConfigurationEditor on an existing file and returns the entitlement Properties parsed
 * from a comma-separated list.
 */
package com.ibm.daeja.viewone.config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;

public class ConfigUtil
{
    // accepted commands
    static final String IN = "in";
    static final String OUT = "out";
    static final String SHOW = "show";
    static final String ENCRYPTPARAM = "encconfig";

    // for extracting the value of the params
    static String getValue(String input)
    {
        // Returns everything after the first '=', so "in=a=b" yields "a=b". Both "in=" and an
        // argument with no '=' throw IllegalArgumentException.
        int index = input.indexOf("="); //$NON-NLS-1$
        if (index != -1 && input.length() > index + 1)
        {
            return input.substring(index + 1);
        }
        else
        {
            throw new IllegalArgumentException("Invalid argument: " + input
                    + ". should be name=value");
        }
    }

    static boolean isCmd(String arg, String cmd)
    {
        // Matches by prefix on the lower-cased argument, with or without one leading dash, so
        // "IN=x" and "-in=x" both match IN.
        return arg.toLowerCase().startsWith(cmd) //$NON-NLS-1$
                || arg.toLowerCase().startsWith("-" + cmd); //$NON-NLS-1$
    }

    static File getOutputPath(String fileOutPath, String fileInName)
    {
        File fileOut = new File(fileOutPath);
        // An existing directory gets a file named after the input inside it. An existing file is
        // returned unchanged, so the tool writes over it.
        if (fileOut.exists() && fileOut.isDirectory())
        {
            fileOut = new File(fileOut, fileInName);
        }
        else if (!fileOut.exists() && fileOut.getParentFile() != null
                && !fileOut.getParentFile().isDirectory())
        {
            // A new file whose parent is missing or not a directory is refused. A bare name with
            // no parent passes and resolves against the working directory.
            throw new IllegalArgumentException(
                    "Output directory does not exist: " //$NON-NLS-1$
                            + fileOut.getParentFile()
                                    .getAbsolutePath());
        }
        return fileOut;
    }

    /**
     * Checks a tool's input file and resolves its output path. Without an output path, the input
     * file is overwritten.
     */
    static String getToolOutputPath(String fileInPath, String fileOutPath)
    {
        if (fileInPath == null)
        {
            throw new IllegalStateException(
                    "No input file provided. Add argument in=<filepath>");
        }

        File fileIn = new File(fileInPath);

        if (!fileIn.exists())
        {
            throw new IllegalArgumentException("Input file could not be found:  " + fileInPath);
        }

        if (fileOutPath == null)
        {
            // With no output path, the input path comes back as given rather than made absolute,
            // so the tool writes back over its input.
            return fileInPath;
        }

        return getOutputPath(fileOutPath, fileIn.getName()).getAbsolutePath();
    }

    /**
     * A command-line tool; its execute method is what the configurator looks for on the call
     * stack.
     */
    interface Tool
    {
        void execute() throws Exception;
    }

    /**
     * Runs a tool and prints how it completed.
     */
    static void runTool(Tool tool)
    {
        try
        {
            tool.execute();
            System.out.println("Tool completed.");
        }
        catch (IllegalStateException e)
        {
            // Expected errors print only their message, and the caller still returns normally.
            System.out.println("\n" + e.getMessage());
            System.out.println("Tool completed with error(s)");
        }
        catch (IllegalArgumentException e)
        {
            System.out.println("\n" + e.getMessage());
            System.out.println("Tool completed with error(s)");
        }
        catch (Exception e)
        {
            // Unexpected exceptions also print their stack trace. As in the other branches,
            // nothing is rethrown; Errors are not caught.
            e.printStackTrace();
            System.out.println("\n" + e.getMessage());
            System.out.println("Tool completed with error(s)");
        }
    }

    static String getTraceStr(Exception e)
    {
        // The PrintWriter and the String both use the platform default charset. Closing the writer
        // flushes it before the bytes are read back.
        ByteArrayOutputStream bo = new ByteArrayOutputStream(1024);
        PrintWriter writer = new PrintWriter(bo);
        e.printStackTrace(writer);
        writer.close();

        return new String(bo.toByteArray());
    }

    @SuppressWarnings("rawtypes")
    static Properties loadProperties(String filename) throws IOException
    {
        // to return the properties or create in an empty list
        Properties props = new Properties();

        File file = new File(filename);
        if (file.exists())
        {
            FileInputStream fis = null;
            try
            {
                fis = new FileInputStream(file);
                // A read failure is only printed, which leaves props empty or partly filled. The
                // method goes on and returns whatever was loaded.
                props.load(fis);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (fis != null)
                {
                    // A failure to close still propagates as IOException.
                    fis.close();
                }
            }

            // return lower case keys to allow mixed case in input file
            Properties lowerProps = new Properties();
            Iterator iter = props.keySet().iterator();
            String key = null;
            while (iter.hasNext())
            {
                key = (String) iter.next();
                // Keys that differ only in case collapse to one entry. Which value survives
                // depends on the key set's iteration order.
                lowerProps.setProperty(key.toLowerCase(),
                        props.getProperty(key));
            }

            return lowerProps;
        }
        else
        {
            throw new IllegalArgumentException(
                    "Input properties file could not be found: " + filename); //$NON-NLS-1$
        }
    }

    static Properties loadProperties(String filename, String entitlements,
            boolean addEntitlement, boolean upsell) throws Exception
    {
        Properties props = null;
        try
        {
            ConfigurationEditor serverConfigEditor = null;
            if (upsell)
            {
                // The editor is opened as a server configuration with no type and loads the
                // existing file, so the constructor's checks on that file run before the list is
                // parsed. The two branches differ only in the usage they pass.
                serverConfigEditor = new ConfigurationEditor(false, null,
                        filename, true, ConfigurationEditor.ConfigUsage.UPSELL);
            }
            else
            {
                serverConfigEditor = new ConfigurationEditor(false, null,
                        filename, true,
                        ConfigurationEditor.ConfigUsage.UPDATE);
            }
            if (serverConfigEditor != null)
            {
                props = serverConfigEditor.loadEntitlements(entitlements,
                        addEntitlement);
                serverConfigEditor = null;
            }
        }
        catch (Exception e)
        {
            props = new Properties();
            throw e;
        }
        return props;
    }
}
