/*
 * Stores variable-length blocks for one store id across two files. The index file has a 6-byte
 * entry per fileId, a 3-byte length and a 3-byte first sector. The data file is cut into 520-byte
 * sectors, each holding a header, part of the payload and a link to the next sector. readBlock
 * follows that chain and checks every header. write first tries writeSector in place along the
 * existing chain and, if that returns false, writes a fresh chain from the end of the data file.
 * readBlock, writeSector and write all lock on the data file and stage bytes in the static
 * sectorBuffer.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class BlockStore
{

    /**
     * Data file addressed in 520-byte sectors, so sector n starts at byte n*520; a chain never
     * starts at sector 0, because readBlock rejects it and allocation bumps 0 to 1.
     */
    BufferedRandomAccess data;
    /**
     * Index file: the entry for fileId sits at byte fileId*6, holding a big-endian 3-byte data
     * length followed by a 3-byte first sector.
     */
    BufferedRandomAccess index;
    /**
     * One 520-byte scratch sector; it is static, so every instance shares it, and it holds index
     * entries, sector headers and, in readBlock, payload bytes.
     */
    static byte[] sectorBuffer;
    /**
     * Written into the last header byte of every sector and compared on read, so a chain carrying
     * another store id is rejected.
     */
    int storeId;
    /**
     * Upper bound on a block length, checked by readBlock against the index entry and by write
     * against the caller's length.
     */
    int maxSize;

    /**
     * Returns null when the index entry is short, the length or start sector is out of range, a
     * header disagrees, the chain ends early, or an IOException occurs.
     */
    public byte[] readBlock(int fileId, int dummy)
    {
        synchronized (this.data)
        {
            try
            {
                // An entry needs all six bytes: for fileId 3 the index must be at least 24 bytes
                // long.
                if (this.index.length((byte) -97) < 6 * fileId + 6)
                {
                    return null;
                }

                this.index.seek(6 * fileId);
                this.index.read(sectorBuffer, 0, 6, 259660321);

                // Big-endian 24-bit length: the bytes 00 03 E8 give 1000.
                int dataLength = ((sectorBuffer[1] & 255) << 8) + ((sectorBuffer[0] & 255) << 16) + (sectorBuffer[2] & 255);
                int sector = ((sectorBuffer[3] & 255) << 16) + ((sectorBuffer[4] & 255) << 8) + (sectorBuffer[5] & 255);

                if (dataLength >= 0 && dataLength <= this.maxSize)
                {
                    // The start sector must be positive and no greater than the data file length
                    // divided by 520.
                    if (sector > 0 && (long) sector <= this.data.length((byte) -125) / 520L)
                    {
                        byte[] result = new byte[dataLength];
                        int offset = 0;

                        // read numbers the chunks from 0 and must equal the sequence number in
                        // each header, so sectors linked out of order fail. Example: 1000 bytes
                        // with the 8-byte header take chunk 0 with 512 bytes and chunk 1 with 488.
                        for (int read = 0; offset < dataLength; ++read)
                        {
                            // A link of 0 while bytes remain means the chain is shorter than the
                            // recorded length.
                            if (0 == sector)
                            {
                                return null;
                            }

                            this.data.seek((long) sector * 520L);

                            int blockLength = dataLength - offset;
                            int blockHeaderLength;
                            int readId;
                            int readRead;
                            int readSector;
                            int readStoreId;

                            // Ids above 65535 need a 4-byte id, so the header grows to 10 bytes
                            // and the payload shrinks to 510, keeping each sector at 520 bytes.
                            if (fileId > '\uffff')
                            {
                                if (blockLength > 510)
                                {
                                    blockLength = 510;
                                }

                                blockHeaderLength = 10;
                                // One read pulls header and payload together; at most 520 bytes,
                                // which exactly fills sectorBuffer.
                                this.data.read(sectorBuffer, 0, blockHeaderLength + blockLength, 259660321);
                                readId = ((sectorBuffer[1] & 255) << 16) + ((sectorBuffer[0] & 255) << 24) + ((sectorBuffer[2] & 255) << 8) + (sectorBuffer[3] & 255);
                                readRead = ((sectorBuffer[4] & 255) << 8) + (sectorBuffer[5] & 255);
                                readSector = ((sectorBuffer[6] & 255) << 16) + ((sectorBuffer[7] & 255) << 8) + (sectorBuffer[8] & 255);
                                readStoreId = sectorBuffer[9] & 255;
                            }
                            else
                            {
                                if (blockLength > 512)
                                {
                                    blockLength = 512;
                                }

                                blockHeaderLength = 8;
                                this.data.read(sectorBuffer, 0, blockHeaderLength + blockLength, 259660321);
                                readId = ((sectorBuffer[0] & 255) << 8) + (sectorBuffer[1] & 255);
                                readRead = ((sectorBuffer[2] & 255) << 8) + (sectorBuffer[3] & 255);
                                readSector = ((sectorBuffer[4] & 255) << 16) + ((sectorBuffer[5] & 255) << 8) + (sectorBuffer[6] & 255);
                                readStoreId = sectorBuffer[7] & 255;
                            }

                            // Id, chunk number and store id must all match, or the block is
                            // treated as unreadable.
                            if (readId != fileId || readRead != read || readStoreId != this.storeId)
                            {
                                return null;
                            }

                            // The link may be 0 as an end marker; the zero check at the top of the
                            // loop catches it if bytes are still missing.
                            if (readSector < 0 || (long) readSector > this.data.length((byte) -7) / 520L)
                            {
                                return null;
                            }

                            for (int i = blockHeaderLength; i < blockLength + blockHeaderLength; ++i)
                            {
                                result[offset++] = sectorBuffer[i];
                            }

                            sector = readSector;
                        }

                        return result;
                    }
                    else
                    {
                        return null;
                    }
                }
                else
                {
                    return null;
                }
            }
            catch (IOException e)
            {
                return null;
            }
        }
    }

    static
    {
        sectorBuffer = new byte[520];
    }

    public BlockStore(int storeId, BufferedRandomAccess data, BufferedRandomAccess index, int maxSize)
    {
        // These starting values are overwritten by the parameters a few lines below.
        this.data = null;
        this.index = null;
        this.maxSize = '\ufde8';
        this.storeId = storeId;
        this.data = data;
        this.index = index;
        this.maxSize = maxSize;
    }

    /**
     * With existing true, this reuses the sectors already chained from fileId's index entry and
     * returns false if that entry or any header met is invalid. With existing false, it starts a
     * new chain at the end of the data file. Any IOException gives false.
     */
    boolean writeSector(int fileId, byte[] bytes, int length, boolean existing, int dummy)
    {
        synchronized (this.data)
        {
            try
            {
                int sector;

                if (existing)
                {
                    if (this.index.length((byte) -62) < fileId * 6 + 6)
                    {
                        return false;
                    }

                    this.index.seek(fileId * 6);
                    this.index.read(sectorBuffer, 0, 6, 259660321);
                    sector = ((sectorBuffer[3] & 255) << 16) + ((sectorBuffer[4] & 255) << 8) + (sectorBuffer[5] & 255);

                    if (sector <= 0 || (long) sector > this.data.length((byte) -96) / 520L)
                    {
                        return false;
                    }
                }
                else
                {
                    // Rounds up to the first sector past the end: a 5201-byte file gives 11,
                    // skipping the partial trailing sector; an empty file gives 0, bumped to 1.
                    sector = (int) ((this.data.length((byte) -82) + 519L) / 520L);

                    if (0 == sector)
                    {
                        sector = 1;
                    }
                }

                // The index entry is written with the new length and the chain start before any
                // sector is written.
                sectorBuffer[0] = (byte) (length >> 16);
                sectorBuffer[1] = (byte) (length >> 8);
                sectorBuffer[2] = (byte) length;
                sectorBuffer[3] = (byte) (sector >> 16);
                sectorBuffer[4] = (byte) (sector >> 8);
                sectorBuffer[5] = (byte) sector;
                this.index.seek(fileId * 6);
                this.index.write(sectorBuffer, 0, 6, -1899323399);

                int x = 0;

                // write is the chunk number stored in each header, matching readBlock's sequence
                // check; x counts payload bytes written so far.
                for (int write = 0; x < length; ++write)
                {
                    int nextSector = 0;

                    // In place, the current sector's old header supplies the link to follow, so
                    // later chunks land in the old chain's sectors.
                    if (existing)
                    {
                        this.data.seek((long) sector * 520L);

                        int readId;
                        int readWrite;
                        int readSector;
                        int readStoreId;

                        if (fileId > '\uffff')
                        {
                            try
                            {
                                this.data.read(sectorBuffer, 0, 10, 259660321);
                            }
                            catch (EOFException e)
                            {
                                // A header that cannot be read in full ends the loop.
                                break;
                            }

                            readId = ((sectorBuffer[1] & 255) << 16) + ((sectorBuffer[0] & 255) << 24) + ((sectorBuffer[2] & 255) << 8) + (sectorBuffer[3] & 255);
                            readWrite = ((sectorBuffer[4] & 255) << 8) + (sectorBuffer[5] & 255);
                            readSector = ((sectorBuffer[6] & 255) << 16) + ((sectorBuffer[7] & 255) << 8) + (sectorBuffer[8] & 255);
                            readStoreId = sectorBuffer[9] & 255;
                        }
                        else
                        {
                            try
                            {
                                this.data.read(sectorBuffer, 0, 8, 259660321);
                            }
                            catch (EOFException e)
                            {
                                break;
                            }

                            readId = ((sectorBuffer[0] & 255) << 8) + (sectorBuffer[1] & 255);
                            readWrite = ((sectorBuffer[2] & 255) << 8) + (sectorBuffer[3] & 255);
                            readSector = ((sectorBuffer[4] & 255) << 16) + ((sectorBuffer[5] & 255) << 8) + (sectorBuffer[6] & 255);
                            readStoreId = sectorBuffer[7] & 255;
                        }

                        if (fileId != readId || write != readWrite || this.storeId != readStoreId)
                        {
                            return false;
                        }

                        if (readSector < 0 || (long) readSector > this.data.length((byte) -75) / 520L)
                        {
                            return false;
                        }

                        nextSector = readSector;
                    }

                    // Once the old chain runs out, or the chain is new, sectors are appended at
                    // the end; existing becomes false, so each later chunk also appends.
                    if (0 == nextSector)
                    {
                        existing = false;
                        nextSector = (int) ((this.data.length((byte) -54) + 519L) / 520L);

                        if (0 == nextSector)
                        {
                            ++nextSector;
                        }

                        // The current sector is not written yet, so the end-of-file sector can
                        // equal it. With a 5200-byte data file a new chain starts at 10, and the
                        // next computation gives 10 again, bumped to 11 so the chain does not link
                        // to itself.
                        if (nextSector == sector)
                        {
                            ++nextSector;
                        }
                    }

                    if (fileId > '\uffff')
                    {
                        // The final chunk stores link 0, which readBlock treats as the end of the
                        // chain.
                        if (length - x <= 510)
                        {
                            nextSector = 0;
                        }

                        sectorBuffer[0] = (byte) (fileId >> 24);
                        sectorBuffer[1] = (byte) (fileId >> 16);
                        sectorBuffer[2] = (byte) (fileId >> 8);
                        sectorBuffer[3] = (byte) fileId;
                        sectorBuffer[4] = (byte) (write >> 8);
                        sectorBuffer[5] = (byte) write;
                        sectorBuffer[6] = (byte) (nextSector >> 16);
                        sectorBuffer[7] = (byte) (nextSector >> 8);
                        sectorBuffer[8] = (byte) nextSector;
                        sectorBuffer[9] = (byte) this.storeId;
                        // Header and payload are written back to back from the start of the
                        // sector.
                        this.data.seek((long) sector * 520L);
                        this.data.write(sectorBuffer, 0, 10, -2045591796);

                        int dataRemaining = length - x;

                        if (dataRemaining > 510)
                        {
                            dataRemaining = 510;
                        }

                        this.data.write(bytes, x, dataRemaining, -2100918113);
                        x += dataRemaining;
                    }
                    else
                    {
                        if (length - x <= 512)
                        {
                            nextSector = 0;
                        }

                        sectorBuffer[0] = (byte) (fileId >> 8);
                        sectorBuffer[1] = (byte) fileId;
                        sectorBuffer[2] = (byte) (write >> 8);
                        sectorBuffer[3] = (byte) write;
                        sectorBuffer[4] = (byte) (nextSector >> 16);
                        sectorBuffer[5] = (byte) (nextSector >> 8);
                        sectorBuffer[6] = (byte) nextSector;
                        sectorBuffer[7] = (byte) this.storeId;
                        this.data.seek((long) sector * 520L);
                        this.data.write(sectorBuffer, 0, 8, -652368270);

                        int dataWrite = length - x;

                        if (dataWrite > 512)
                        {
                            dataWrite = 512;
                        }

                        this.data.write(bytes, x, dataWrite, -1904713481);
                        x += dataWrite;
                    }

                    sector = nextSector;
                }

                return true;
            }
            catch (IOException e)
            {
                return false;
            }
        }
    }

    @Override
    public String toString()
    {
        return "" + this.storeId;
    }

    /**
     * Throws IllegalArgumentException naming storeId, fileId and length when length is below 0 or
     * above maxSize. Otherwise it tries an in-place overwrite, then a fresh chain if that returns
     * false.
     */
    public boolean write(int fileId, byte[] bytes, int length, int dummy)
    {
        synchronized (this.data)
        {
            if (length >= 0 && length <= this.maxSize)
            {
                boolean exists = this.writeSector(fileId, bytes, length, true, 1641774002);

                if (!exists)
                {
                    exists = this.writeSector(fileId, bytes, length, false, 1344942153);
                }

                return exists;
            }
            else
            {
                throw new IllegalArgumentException("" + this.storeId + ',' + fileId + ',' + length);
            }
        }
    }
}
