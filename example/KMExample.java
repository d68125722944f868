/*
 * Runs one client through each kind of request in turn, all on a single context. It builds the
 * client from the configuration file in args[0], then encrypts and decrypts, MACs and verifies,
 * and signs and verifies a phrase built from args[1]. Last, it runs format-preserving encryption
 * on args[1] itself.
 */
import com.talterel.kmc.StaplesDigestAlgorithmEnum;
import com.talterel.kmc.StaplesKMClient;
import com.talterel.kmc.StaplesKMInterface;

/**
 * Class KMExample<br>
 * <br>
 * The library's start for a reader, kept out of the library's jar. Takes the
 * client configuration file and a card number, and prints each result.
 */
public class KMExample {

   public static void main(String[] args) throws Exception {
      // With fewer than two arguments, args[0] or args[1] throws ArrayIndexOutOfBoundsException
      // before any request is made.
      StaplesKMClient client = StaplesKMClient.getInstance(args[0]);
      StaplesKMInterface context = client.newStaplesKMContext();
      String text = "Pay to the order of " + args[1];

      String encrypted = context.encryptBase64("DataKey", text.getBytes());
      System.out.println("encryptBase64:    " + encrypted);
      System.out.println("decryptBase64:    " + new String(context.decryptBase64(encrypted)));

      String mac = context.computeMACBase64("MacKey", text.getBytes());
      System.out.println("computeMACBase64: " + mac);
      System.out.println("verifyMACBase64:  " + context.verifyMACBase64(text, mac));

      byte[] signature = context.signData("SignKey", text.getBytes(),
         StaplesDigestAlgorithmEnum.RSA_WITH_SHA256);
      // Only the signature's length is printed, since its bytes are binary.
      System.out.println("signData:         " + signature.length + " bytes");
      System.out.println("verifySignedData: " + context.verifySignedData(text.getBytes(), signature));

      // The losEncrypt and losDecrypt calls sit between initFPEClient and shutdownFPEClient. The
      // FPE client is shut down before the client itself.
      context.initFPEClient("HmacKey");
      // args[1] goes to losEncrypt as it is, so it has to be 13 to 19 digits; otherwise
      // StaplesKMException is thrown.
      String card = context.losEncrypt(args[1]);
      System.out.println("losEncrypt:       " + card);
      System.out.println("losDecrypt:       " + context.losDecrypt(card));
      context.shutdownFPEClient();
      client.shutdown();
   }
}
