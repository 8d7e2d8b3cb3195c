/*
 * Ant data type that gathers a set of sources. It keeps single options for a name and two template
 * settings, and builds lists of file sets, directory sets and URL values from nested elements.
 */
package com.lf.digester.ant;

import com.lf.commons.ant.type.CLIOptionType;

import java.util.Vector;

import org.apache.tools.ant.types.DataType;
import org.apache.tools.ant.types.DirSet;
import org.apache.tools.ant.types.FileSet;

public class SourceTargetSetType
  extends DataType
{
  protected static final int KIND_FIRST = 1;
  protected static final int KIND_SECOND = 2;
  /**
   * Stays -1 until setKind is called, so neither KIND_FIRST nor KIND_SECOND applies by default.
   */
  protected int kind = -1;
  protected CLIOptionType nameOption = null;
  protected CLIOptionType gentemplateOption = null;
  protected CLIOptionType gentemplateRefreshOption = null;
  protected Vector fileSets = new Vector(0);
  protected Vector dirSets = new Vector(0);
  protected Vector urls = new Vector(0);
  
  public SourceTargetSetType() {}
  
  protected void setKind(int kind)
  {
    this.kind = kind;
  }
  
  /**
   * Single-valued option: a second nested element of the same name overwrites the first.
   */
  public void addConfiguredName(CLIOptionType name)
  {
    nameOption = name;
  }
  
  public void addConfiguredGentemplate(CLIOptionType gentemplate)
  {
    gentemplateOption = gentemplate;
  }
  
  public void addConfiguredGentemplaterefresh(CLIOptionType gentemplateRefresh)
  {
    gentemplateRefreshOption = gentemplateRefresh;
  }
  
  /**
   * Repeatable elements accumulate in the order they appear; a null argument is ignored.
   */
  public void addConfiguredFileset(FileSet set)
  {
    if (set != null) {
      fileSets.addElement(set);
    }
  }
  
  public void addConfiguredDirset(DirSet set)
  {
    if (set != null) {
      dirSets.addElement(set);
    }
  }
  
  public void addConfiguredUrl(CLIOptionType type)
  {
    if (type != null) {
      try
      {
        // Stores the option's value rather than the option itself, so urls holds whatever getValue
        // returns.
        urls.addElement(type.getValue());
      }
      // options that cannot be converted are skipped
      catch (Exception e) {}
    }
  }
}
