/*
 * Each Input reads from its own two archives, but all instances look up and store samples in the
 * one static table, keyed by rate, id and kind. A miss decodes the file, resamples it and caches
 * the result. A file that is not loaded yet gives null and nothing is cached, so the next call
 * tries again.
 */
package unnamed;

/**
 * Loads the samples that music patches play: synthesized sound effects from one archive and
 * Vorbis-coded samples from another. Decoded samples are kept in one cache for all loaders.
 */
public class Input {

    static LinkedNodeTable samples = new LinkedNodeTable(256);

    final IndexedArchive effects;
    final IndexedArchive vorbis;

    Input(IndexedArchive effects, IndexedArchive vorbis) {
        this.effects = effects;
        this.vorbis = vorbis;
    }

    /**
     * True while Control (client key code 82, see KeyTable) is held.
     */
    static boolean isModifierDown(byte unused) {
        return client.keyHandler.isPressed(82, (byte) 0);
    }

    /**
     * The sound effect with this id as a sample, or null while its file is not loaded yet. A
     * positive rates[0] resamples it to that rate.
     */
    Sample getSample(int id, int[] rates, int unused) {
        return this.load(id, 0, rates);
    }

    /**
     * The Vorbis sample with this id, or null while its file is not loaded yet.
     */
    Sample getSampleAlt(int id, int[] rates, int unused) {
        return this.load(id, 1, rates);
    }

    Sample load(int id, int kind, int[] rates) {
        // A null rates array or a rate of 0 or less gives rate 0.
        int rate = rates != null && rates[0] > 0 ? rates[0] : 0;
        // Rate sits in the high 32 bits and id sits above the kind bit. Id 5 as Vorbis (kind 1) at
        // 22050 gives 22050 << 32 | 11, so the same id at another rate is cached separately.
        long key = (long) rate << 32 | (long) id << 1 | kind;
        Sample sample = (Sample) samples.find(key);
        if (sample != null) {
            return sample;
        }
        if (kind == 0) {
            SoundEffect effect = SoundEffect.load(this.effects, id, 0);
            if (effect == null) {
                return null;
            }
            sample = effect.toRawSound();
        } else {
            byte[] file = this.vorbis.getSoleFileBytes(id, 0);
            if (file == null) {
                return null;
            }
            sample = VorbisReader.decode(file);
        }
        // The resampled sample is what gets cached, so the stored sample matches the rate in its
        // key.
        sample = sample.resampleTo(rate);
        samples.insert(sample, key);
        return sample;
    }
}
