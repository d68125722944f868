package com.talterel.kmc;

import com.rsa.kmc.Attribute;
import com.talterel.kmc.common.StaplesKMException;

import java.io.Serializable;

/**
 * Class StaplesAttribute This class defines attributes which are used to
 * specify key requirements when requesting a key from KMC.<br>
 * <br>
 * The exceptions the class can throw are;
 * <ul>
 * <li>StaplesKMException
 * </ul>
 * See the class method descriptions.
 */
public class StaplesAttribute implements Serializable {
   /** The Constant serialVersionUID. */
   private static final long serialVersionUID = -7338006220090903949L;

   /** The attribute. */
   protected Attribute attribute = null;

   /**
    * This is the sole constructor.<br>
    * <br>
    * Constructs an attribute object from the supplied arguments.<br>
    * <br>
    * An invalid parameter passed to the underlying attribute is reported as a
    * StaplesKMException.
    *
    * @param name the name as a string - can not be null or cannot contain a <br>
    * zero length string.
    * @param value the value as a string
    * @throws StaplesKMException the StaplesKMException.
    */
   public StaplesAttribute(String name, String value) throws StaplesKMException {
      // Only IllegalArgumentException from the underlying Attribute is translated. Any other
      // runtime exception, such as one caused by a null name, passes through unchanged.
      try {
         attribute = new Attribute(name, value);
      } catch (IllegalArgumentException ex) {
         // The new exception gets the message and the cause of the IllegalArgumentException, not
         // the IllegalArgumentException itself.
         throw new StaplesKMException(ex.getMessage(), ex.getCause());
      }
   }

   /**
    * Returns a string containing the name of the attribute.
    *
    * @return the attribute name as a string.
    */
   public String getName() {
      // The attribute field is set only in the constructor here, so a constructed object always
      // has one.
      return this.attribute.getName();
   }

   /**
    * Returns the value of the parameter as a string.
    *
    * @return the string value of the parameter, may return null should no data
    * value exist.
    */
   public String getValue() {
      return this.attribute.getValueAsString();
   }
}
