/*
 * Accepts only regular files whose names end in ".script" or ".txt"; for example "a.txt" passes
 * and a directory named "x.script" does not.
 */
package com.garlatec.simulation.h2a.mgtserver.demo;

import java.io.File;
import java.io.FileFilter;

class ScriptFileFilter
  implements FileFilter
{
  final DemoLicense demo;
  
  ScriptFileFilter(DemoLicense demo)
  {
    this.demo = demo;
  }
  
  @Override
  public boolean accept(File pathname)
  {
    return (pathname.isFile()) && ((pathname.getName().endsWith(".script")) || (pathname.getName().endsWith(".txt")));
  }
}
