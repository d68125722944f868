package com.talterel.kmc;

import com.rsa.kmc.HeaderFormat;

/**
 * Class StaplesHeaderFormatEnum This class specifies header formats which are
 * prepended to encrypted data.<br />
 * <br />
 */
public enum StaplesHeaderFormatEnum {

   /** Default Header Format. */
   DEFAULT,

   /** Header format indicates no header present. */
   NONE,

   /** Header format indicates a base 1.5 header is present. */
   VERSION_1_5,

   /** Header format indicates a base64 encoded 1.5 header is present. */
   VERSION_1_5_BASE64,

   /** Maps to the 2.1 header format of the underlying library. */
   VERSION_2_5,

   /** Header format indicates a base 2.7 header is present. */
   VERSION_2_7;

   /**
    * Gets the header format that is associated with this enumerator.<br />
    * <br />
    * 
    * @return The HeaderFormat associated with this enumerator
    */
   protected HeaderFormat getHeaderFormat() {
      HeaderFormat format = null;
      // Ordinals here do not match the deprecated int identifiers. DEFAULT has ordinal 0, but the
      // int 0 means NONE.
      if (this == StaplesHeaderFormatEnum.DEFAULT) {
         format = HeaderFormat.DEFAULT;
      } else if (this == StaplesHeaderFormatEnum.VERSION_1_5) {
         format = HeaderFormat.VERSION_1_5;
      } else if (this == StaplesHeaderFormatEnum.VERSION_1_5_BASE64) {
         format = HeaderFormat.VERSION_1_5_BASE64;
      } else if (this == StaplesHeaderFormatEnum.VERSION_2_5) {
         // VERSION_2_5 maps to the library's VERSION_2_1. The names differ, but this is the header
         // callers get.
         format = HeaderFormat.VERSION_2_1;
      } else if (this == StaplesHeaderFormatEnum.VERSION_2_7) {
         format = HeaderFormat.VERSION_2_7;
      } else {
         // NONE arrives here. A constant added without its own branch would also map to NONE,
         // unlike the deprecated class, whose fallback is DEFAULT.
         format = HeaderFormat.NONE;
      }

      return format;
   }
}
