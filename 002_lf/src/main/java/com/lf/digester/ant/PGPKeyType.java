/*
 * Ant data type that holds two nested command-line options, an id and a url. Ant calls each
 * addConfigured method once that element is configured, and a repeated element replaces the
 * earlier one.
 */
package com.lf.digester.ant;

import com.lf.commons.ant.type.CLIOptionType;

import org.apache.tools.ant.types.DataType;

public class PGPKeyType
  extends DataType
{
  protected CLIOptionType idOption = null;
  protected CLIOptionType urlOption = null;
  
  public PGPKeyType() {}
  
  public void addConfiguredId(CLIOptionType id)
  {
    idOption = id;
  }
  
  public void addConfiguredUrl(CLIOptionType url)
  {
    urlOption = url;
  }
}
