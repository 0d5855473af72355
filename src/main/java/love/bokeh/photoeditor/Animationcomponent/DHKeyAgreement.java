package love.bokeh.photoeditor.Animationcomponent;

import android.content.Context;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;

import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;

import love.bokeh.photoeditor.Utils.AppPrefs;

/**
 * Diffie-Hellman key agreement giving a 256-bit key.
 */
public class DHKeyAgreement {

    /**
     * Agrees a shared secret between two DH key pairs on one 2048-bit group, hashes it with
     * SHA-256 and keeps the 256-bit key Base64-encoded in the app's private preferences under
     * name. mode names that encoding.
     */
    public static void CIPHER_TO_DHKEY_AGREEMENT_256BIT_KEYGENERATOR(String name, String mode, Context context) throws Exception {
        KeyPairGenerator aliceKpg = KeyPairGenerator.getInstance("DH");
        aliceKpg.initialize(2048);
        KeyPair alice = aliceKpg.generateKeyPair();

        // The second party uses the first one's group
        KeyPairGenerator bobKpg = KeyPairGenerator.getInstance("DH");
        bobKpg.initialize(((DHPublicKey) alice.getPublic()).getParams());
        KeyPair bob = bobKpg.generateKeyPair();

        KeyAgreement aliceKa = KeyAgreement.getInstance("DH");
        aliceKa.init(alice.getPrivate());
        aliceKa.doPhase(bob.getPublic(), true);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(aliceKa.generateSecret());

        context.getSharedPreferences(AppPrefs.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(name, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
    }
}
