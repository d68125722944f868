package com.talterel.kmc;

import com.rsa.kmc.HeaderFormat;

/**
 * Class StaplesHeaderFormat This class specifies header formats prepended to
 * encrypted data.<br />
 * <br />
 * @deprecated - This class is deprecated - Use
 * com.talterel.kmc.StaplesHeaderFormatEnum
 */
@Deprecated
public class StaplesHeaderFormat {

   /** Header format indicates no header present. */
   public static final int NONE = 0;

   /** Header format indicates a base 1.5 header is present. */
   public static final int VERSION_1_5 = 1;

   /** Header format indicates a base64 encoded 1.5 header is present. */
   public static final int VERSION_1_5_BASE64 = 2;

   /** The default header format identifier. */
   public static final int DEFAULT = 3;

   /**
    * Gets the header format associated with the supplied integer identifier.
    * Unknown values map to the default header format.
    *
    * @param headerFormat the header format identifier
    * @return the associated HeaderFormat
    */
   protected static HeaderFormat getHeaderFormat(int headerFormat) {
      HeaderFormat format;
      // Identifier 3 and any unknown value, for example 7 or -1, both give HeaderFormat.DEFAULT
      // rather than failing. This differs from StaplesHeaderFormatEnum, where the fallback is
      // NONE.
      switch (headerFormat) {
         case NONE:
            format = HeaderFormat.NONE;
            break;
         case VERSION_1_5:
            format = HeaderFormat.VERSION_1_5;
            break;
         case VERSION_1_5_BASE64:
            format = HeaderFormat.VERSION_1_5_BASE64;
            break;
         case DEFAULT:
         default:
            format = HeaderFormat.DEFAULT;
            break;
      }

      return format;
   }

}
