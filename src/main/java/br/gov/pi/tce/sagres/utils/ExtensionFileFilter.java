/*
 * File-chooser filter that accepts directories and any file whose lowercased name ends with one of
 * the registered extensions; when none are registered, only directories pass.
 */
package br.gov.pi.tce.sagres.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter {

   public void addExtension( String extension ) {
      // Adds a leading dot and lowercases the extension, so addExtension("XML") stores ".xml",
      // which matches "Report.XML".
      if( !extension.startsWith( "." )) extension = "." + extension;
      extensions.add( extension.toLowerCase() );
   }

   public void setDescription( String aDescription ) {
      description = aDescription;
   }

   public String getDescription() {
      return description;
   }

   public boolean accept( File file ) {
      if( file.isDirectory() ) return true;

      String name = file.getName().toLowerCase();
      Iterator i = extensions.iterator();
      while( i.hasNext() ) if( name.endsWith( (String)i.next() )) return true;
      return false;
   }

   private String description = "";
   private ArrayList<String> extensions = new ArrayList<String>();
}
