/*
 * Reads a skeleton's bone matrices and per-bone offset triples from a PacketBuffer, then derives
 * rest angles, translations and scales for each bone. getWorldTransform multiplies a bone by the
 * parent skeleton's world transform at the same index and caches it, and getBoneTransform caches
 * the inverse of that. setRootTransform raises two flags, so that getComposedTransform (local
 * times the parent chain) and getCombinedTransform recompute on their next call.
 */
package unnamed;

/** A set of bone matrices read from a {@link PacketBuffer}, with cached derived transforms. */
public class Skeleton {

   float[][] positions;
   boolean dirty;
   boolean needsRefresh;
   Matrix4[] absoluteCache;
   public final int id;
   public Skeleton parent;
   float[][] restAngles;
   float[][] offsets;
   Matrix4[] cachedTransforms;
   Matrix4 localTransform;
   float[][] scales;
   Matrix4 rootTransform;
   final Matrix4[] bones;
   Matrix4 composedTransform;

   /**
    * Must run after bones is filled. The pooled matrix is recycled at the end, so it must not
    * escape this method.
    */
   void computePoses(byte bArg) {
      this.restAngles = new float[this.bones.length][3];
      this.positions = new float[this.bones.length][3];
      this.scales = new float[this.bones.length][3];
      Matrix4 tmpMatrix = MatrixPool.acquire((byte) 1);

      // Rest angles come from the inverted bone. Positions are elements 12, 13 and 14 of the bone
      // matrix itself.
      for(int idx = 0; idx < this.bones.length; ++idx) {
         Matrix4 matrix = this.getBone(idx, -197286260);
         tmpMatrix.copyFrom(matrix, 1758588023);
         tmpMatrix.invert((byte)-127);
         this.restAngles[idx] = tmpMatrix.getEulerAnglesZYX(1305558315);
         this.positions[idx][0] = matrix.elements[12];
         this.positions[idx][1] = matrix.elements[13];
         this.positions[idx][2] = matrix.elements[14];
         this.scales[idx] = matrix.getScale(1949764600);
      }

      tmpMatrix.recycle(376911406);
   }

   /**
    * Computed once per bone and kept; the parent must have at least boneIndex + 1 bones.
    */
   Matrix4 getWorldTransform(int boneIndex, byte unused) {
      if (null == cachedTransforms[boneIndex]) {
         this.cachedTransforms[boneIndex] = new Matrix4(getBone(boneIndex, -197286260));
         if (null != this.parent) {
            this.cachedTransforms[boneIndex].multiply(this.parent.getWorldTransform(boneIndex, (byte) -109), -1697885413);
         } else {
            this.cachedTransforms[boneIndex].multiply(Matrix4.IDENTITY, 1257616199);
         }
      }

      return this.cachedTransforms[boneIndex];
   }

   public Matrix4 getCombinedTransform(int boneIndex, int unused) {
      // Only recomputed while dirty, so until setRootTransform runs again a call with a different
      // boneIndex returns the same cached matrix.
      if (this.dirty) {
         this.rootTransform.copyFrom(this.getBoneTransform(boneIndex, (short) -1313), -949138489);
         this.rootTransform.multiply(this.getComposedTransform(46823189), 608847528);
         this.dirty = false;
      }

      return this.rootTransform;
   }

   Matrix4 getLocalTransform(int unused) {
      return this.localTransform;
   }

   /**
    * Sets both flags so that the composed and combined transforms are rebuilt from the new local
    * transform.
    */
   void setRootTransform(Matrix4 transform, int unused) {
      this.localTransform.copyFrom(transform, -1762112213);
      this.needsRefresh = true;
      this.dirty = true;
   }

   float[] getRestAngles(int boneIdx, byte unused) {
      return this.restAngles[boneIdx];
   }

   float[] getPositions(int boneIdx, int unused) {
      return this.positions[boneIdx];
   }

   float[] getScales(int boneIdx, short unused) {
      return this.scales[boneIdx];
   }

   Matrix4 getComposedTransform(int unused) {
      // Recurses up the parent chain; each parent only recomputes if its own needsRefresh is set.
      if (this.needsRefresh) {
         this.composedTransform.copyFrom(this.getLocalTransform(1985387676), 1919883205);
         if (null != this.parent) {
            this.composedTransform.multiply(this.parent.getComposedTransform(-1887501437), -915367979);
         }

         this.needsRefresh = false;
      }

      return this.composedTransform;
   }

   /**
    * Both flags start true so the first transform requests compute instead of returning
    * identity-free blank matrices.
    */
   public Skeleton(int boneCount, PacketBuffer buffer, boolean flag) {
      this.localTransform = new Matrix4();
      this.composedTransform = new Matrix4();
      this.needsRefresh = true;
      this.dirty = true;
      this.rootTransform = new Matrix4();
      this.id = buffer.readShort(596046446);
      this.bones = new Matrix4[boneCount];
      this.cachedTransforms = new Matrix4[this.bones.length];
      this.absoluteCache = new Matrix4[this.bones.length];
      this.offsets = new float[this.bones.length][3];

      // Per bone the stream holds a matrix followed by three offset floats; id is a short read
      // before them.
      for(int i = 0; i < this.bones.length; ++i) {
         this.bones[i] = new Matrix4(buffer, flag);
         this.offsets[i][0] = buffer.readFloat(-1837013187);
         this.offsets[i][1] = buffer.readFloat(29996175);
         this.offsets[i][2] = buffer.readFloat(529769103);
      }

      this.computePoses((byte) -114);
   }

   Matrix4 getBoneTransform(int boneIndex, short unused) {
      // Caches the inverse of the world transform, leaving the cached world matrix itself
      // unchanged.
      if (null == this.absoluteCache[boneIndex]) {
         this.absoluteCache[boneIndex] = new Matrix4(this.getWorldTransform(boneIndex, (byte) -39));
         this.absoluteCache[boneIndex].invert((byte)-6);
      }

      return this.absoluteCache[boneIndex];
   }

   Matrix4 getBone(int boneIndex, int unused) {
      return this.bones[boneIndex];
   }
}
