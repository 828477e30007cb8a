/*
 * The constructor makes the key pair and writes the public key file before any connection is
 * served. serve then runs one login per socket in a fixed order: challenge, login block, reply,
 * player bits. Only after reply 2 does it hand the socket to GameSession, with the client's Cipher
 * seeded by the keys as sent and the server's Cipher by each key raised by 50. Any failure returns
 * early or ends in the catch, which only logs. Settings that are absent fall back to the defaults
 * written in the code.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Properties;

/**
 * Stand-in game server: the login, then the game session. At its start it makes an RSA key pair
 * and writes the public half to the file the setting rsa.key names (modulus, then exponent, in
 * decimal), where the client reads it.
 *
 * The wire, big-endian:
 * client: [14]
 * server: [u16 n] then n bytes of proof-of-work challenge: [u8 difficulty][seed, 0-ended]
 * client: [16][u16 n] then n bytes: [i32 revision][i64 nonce: SHA-256 of seed + hex nonce starts
 *         with difficulty zero bits][u16 m][m bytes RSA: [1][4 x i32 keys][password, 0-ended]]
 *         [the rest, XTEA with the keys over its whole 8-byte blocks: [name, 0-ended][24 bytes
 *         random.dat]]
 * server: [u8 reply]: 2 logged in, 3 wrong name or password, 6 other revision, 10 bad proof or
 *         RSA block; all but 2 close. After 2: [u8 member][u16 player index][u16 k][k bytes of
 *         bits: the player's plane << 28 | x << 14 | y in 30 bits, then 18 bits for each other
 *         index 1-2047], then the game. Client opcodes are offset by the cipher of the keys,
 *         server opcodes by the cipher of each key + 50.
 */
public class GameServer implements StandInServer.Service {
    static final int DIFFICULTY = 10;
    static final int PLAYER_INDEX = 1;
    static final int START_X = 3222;
    static final int START_Y = 3222;
    static final Charset TEXT = Charset.forName("windows-1252");
    final Properties settings;
    final RSAPrivateCrtKey key;
    final SecureRandom random = new SecureRandom();

    GameServer(Properties settings) throws IOException {
        this.settings = settings;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        Path keyFile = Paths.get(settings.getProperty("rsa.key", "target/rsa.key")).toAbsolutePath();
        Files.createDirectories(keyFile.getParent());
        Files.write(keyFile, (key.getModulus() + "\n" + key.getPublicExponent() + "\n").getBytes(TEXT));
    }

    @Override
    public void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            if (in.readUnsignedByte() != 14) {
                return;
            }
            String seed = Long.toHexString(random.nextLong());
            byte[] challenge = ((char) DIFFICULTY + seed + '\0').getBytes(TEXT);
            out.writeShort(challenge.length);
            out.write(challenge);
            if (in.readUnsignedByte() != 16) {
                return;
            }
            byte[] block = new byte[in.readUnsignedShort()];
            in.readFully(block);
            ByteBuffer login = ByteBuffer.wrap(block);
            int revision = login.getInt();
            long nonce = login.getLong();
            byte[] rsa = new byte[login.getShort() & 0xffff];
            login.get(rsa);
            ByteBuffer secret = ByteBuffer.wrap(new BigInteger(rsa).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray());
            boolean sealed = secret.get() == 1;
            int[] keys = {secret.getInt(), secret.getInt(), secret.getInt(), secret.getInt()};
            String password = text(secret);
            ByteBuffer named = login.slice();
            decipher(named, keys);
            String name = text(named);
            int reply = 2;
            if (revision != Integer.parseInt(settings.getProperty("revision", "210"))) {
                reply = 6;
            } else if (!proofHolds(seed, nonce) || !sealed) {
                reply = 10;
            } else if (!name.equals(settings.getProperty("login.name", "player"))
                || !password.equals(settings.getProperty("login.password", "secret"))) {
                reply = 3;
            }
            System.out.println("game: login of '" + name + "', reply " + reply);
            out.writeByte(reply);
            if (reply != 2) {
                return;
            }
            byte[] players = new byte[(30 + 18 * 2046 + 7) / 8];
            // The 30 bits of the position fill the top of the first int; every other index is 0.
            ByteBuffer.wrap(players).putInt((START_X << 14 | START_Y) << 2);
            out.writeByte(1);
            out.writeShort(PLAYER_INDEX);
            out.writeShort(players.length);
            out.write(players);
            Cipher fromClient = new Cipher(keys);
            for (int i = 0; i < 4; i++) {
                keys[i] += 50;
            }
            session(socket, in, out, fromClient, new Cipher(keys), name);
        } catch (Exception e) {
            System.out.println("game: connection ended: " + e);
        }
    }

    /**
     * The game after a login (GameSession).
     */
    void session(Socket socket, DataInputStream in, DataOutputStream out, Cipher fromClient, Cipher toClient, String name) throws IOException {
        GameSession.run(socket, in, out, fromClient, toClient, name);
    }

    static String text(ByteBuffer buffer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte b; buffer.hasRemaining() && (b = buffer.get()) != 0; ) {
            bytes.write(b);
        }
        return new String(bytes.toByteArray(), TEXT);
    }

    /**
     * True when the SHA-256 of the seed and the nonce in lowercase hex starts with DIFFICULTY
     * zero bits.
     */
    static boolean proofHolds(String seed, long nonce) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest((seed + Long.toHexString(nonce)).getBytes("UTF-8"));
        return new BigInteger(1, hash).bitLength() <= 256 - DIFFICULTY;
    }

    /**
     * Undoes XTEA (32 rounds) on each whole 8-byte block; a shorter tail was sent plain.
     */
    static void decipher(ByteBuffer data, int[] keys) {
        for (int at = 0; at + 8 <= data.limit(); at += 8) {
            int l = data.getInt(at);
            int r = data.getInt(at + 4);
            int sum = 0x9e3779b9 * 32;
            for (int round = 0; round < 32; round++) {
                r -= (l << 4 ^ l >>> 5) + l ^ sum + keys[sum >>> 11 & 3];
                sum -= 0x9e3779b9;
                l -= (r << 4 ^ r >>> 5) + r ^ sum + keys[sum & 3];
            }
            data.putInt(at, l);
            data.putInt(at + 4, r);
        }
    }
}
