/*
 * Reads and writes the signed-in user's api key and JWT token in the biochemistry preferences. The
 * api key is stored as Base64 of a fresh 12-byte IV followed by the AES-GCM ciphertext and its
 * 128-bit tag. aesKey supplies the key, creating it on first use, and both encryptApiKey and
 * getDecryptApiKey go through it. getUser does not read these preferences; it delegates to
 * DataHandlerUser.
 */
package com.obvelia.medical.obvelia;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvelia.medical.obvelia.DatabaseOperations.DataHandlerUser;
import com.obvelia.medical.obvelia.model.User;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signed-in user's properties, kept in the "biochemistry" preferences: the api key encrypted
 * with an AES key that is made once and kept there as "AESKey", and the JWT token.
 */
public class UserPropertiesObvelia {

    private static final String AES_KEY = "AESKey";
    private static final String API_KEY = "apiKey";
    private static final String JWT_TOKEN = "JWTToken";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public UserPropertiesObvelia(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("biochemistry", Context.MODE_PRIVATE);
    }

    public void encryptApiKey(String apiKey) {
        try {
            // A new random IV on each call makes two encryptions of the same key differ. The IV is
            // stored in front of the ciphertext because decryption needs it.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(apiKey.getBytes(StandardCharsets.UTF_8));
            // For example, a 10-character ASCII key gives 10 cipher bytes plus a 16-byte tag. With
            // the 12-byte IV that makes 38 bytes, which is 52 Base64 characters.
            byte[] stored = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, stored, 0, iv.length);
            System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
            sharedPreferences.edit().putString(API_KEY, Base64.getEncoder().encodeToString(stored)).apply();
        } catch (GeneralSecurityException e) {
            // Crypto failures are rethrown unchecked, so a key that could not be stored fails
            // loudly instead of being lost.
            throw new IllegalStateException(e);
        }
    }

    /** The api key, or null when none is stored. */
    public String getDecryptApiKey() {
        String stored = sharedPreferences.getString(API_KEY, null);
        if (stored == null)
            return null;
        try {
            byte[] bytes = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is taken from the first 12 bytes and the rest is decrypted. GCM checks the
            // tag, so altered data or a different key throws and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, aesKey(), new GCMParameterSpec(128, bytes, 0, 12));
            return new String(cipher.doFinal(bytes, 12, bytes.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    public void removeApiKey() {
        sharedPreferences.edit().remove(API_KEY).apply();
    }

    public void updateJWTToken(String token) {
        sharedPreferences.edit().putString(JWT_TOKEN, token).apply();
    }

    public String getToken() {
        return sharedPreferences.getString(JWT_TOKEN, null);
    }

    public User getUser() {
        // DataHandlerUser always reads the Pref.prefs file, whatever this argument holds.
        return new DataHandlerUser().getUser(context, sharedPreferences.getString(AES_KEY, ""));
    }

    private SecretKeySpec aesKey() throws GeneralSecurityException {
        String key = sharedPreferences.getString(AES_KEY, null);
        // The key is made the first time either method needs it. If AESKey were removed while an
        // apiKey value remained, a new key would be made and getDecryptApiKey would return null.
        if (key == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            // A 128-bit key is 16 bytes, which is 24 Base64 characters.
            key = Base64.getEncoder().encodeToString(generator.generateKey().getEncoded());
            // apply updates the in-memory preferences at once, so the next aesKey call reads this
            // same key.
            sharedPreferences.edit().putString(AES_KEY, key).apply();
        }
        return new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
    }
}
