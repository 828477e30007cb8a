package standin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The update server: serves the containers Archives built.
 *
 * Client to server, first: [15][revision int32]; the server answers [0] when it is the revision
 * it serves, else [6] and closes. Then requests of 4 bytes, [op u8][archive u8][group u16]:
 * op 0 (prefetch) and 1 (urgent) ask for a group, answered as [archive u8][group u16] then its
 * container, the whole cut in blocks of 512 bytes where every block after the first starts with
 * the byte 0xFF; a group not held is not answered. Op 2 and 3 (logged in, logged out) are
 * ignored. Op 4, [4][key u8][0][0]: every byte sent from then on is XORed with key.
 */
public class UpdateServer implements StandInServer.Service {

    final Archives archives;
    final int revision;

    UpdateServer(Archives archives, int revision) {
        this.archives = archives;
        this.revision = revision;
    }

    @Override
    public void serve(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        int opcode = in.readUnsignedByte();
        int clientRevision = in.readInt();
        boolean accepted = opcode == 15 && clientRevision == revision;
        System.out.println("update server: " + socket.getRemoteSocketAddress() + " revision " + clientRevision + (accepted ? " accepted" : " refused"));
        out.write(accepted ? 0 : 6);
        out.flush();
        int key = 0;
        byte[] request = new byte[4];
        while (accepted) {
            if (in.available() < request.length) {
                out.flush();
            }
            in.readFully(request);
            int op = request[0] & 255;
            if (op == 4) {
                key = request[1] & 255;
            } else if (op <= 1) {
                int archive = request[1] & 255;
                int group = (request[2] & 255) << 8 | request[3] & 255;
                byte[] container = archives.container(archive, group);
                if (container != null) {
                    out.write(blocks(archive, group, container, key));
                }
            }
        }
    }

    static byte[] blocks(int archive, int group, byte[] container, int key) {
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        int length = 3 + container.length;
        for (int i = 0; i < length; i++) {
            if (i >= 512 && (i - 512) % 511 == 0) {
                sent.write(0xFF ^ key);
            }
            int value = i == 0 ? archive : i == 1 ? group >> 8 : i == 2 ? group : container[i - 3];
            sent.write(value ^ key);
        }
        return sent.toByteArray();
    }
}
