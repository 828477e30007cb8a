/*
 * Entity base built on Actor2 that exposes typed properties looked up by id through the subclass's
 * findProperty. getProperty returns a found and present value, or null otherwise. readProperty
 * decodes one id-prefixed value from a buffer, using the Java type recorded on the property's
 * definition.
 */
package unnamed;

public abstract class PropertyNode extends Actor2 implements ValueSource {

      static int tickCounter;

      static String[] names;

      protected PropertyNode(Game2 game, Registry registry, int localIndex) {
            super(game, registry, localIndex);
      }

      public int getSize(byte ignored) {
            // Returns the inherited mode field; the byte argument is ignored.
            return this.mode;
      }

      @Override
      public Object getProperty(int id, int ignored) {
            PageRef page = findProperty(id, -1363555777);
            // Null when the id is unknown or the page reports that it is not present.
            return page != null && page.isPresent((short) -3806) ? page.getValue((byte) -84) : null;
      }

      protected abstract PageRef findProperty(int id, int flags);

      public Entry readProperty(PacketBuffer buf, int ignored) {
            int propertyId = buf.readUShort((byte) 14);
            PageRef ref = findProperty(propertyId, 307947551);
            Entry pair = new Entry(propertyId);
            // Integer, Long and String are matched by exact class and Decodable subtypes by
            // assignability; any other type throws IllegalStateException.
            Class type = ref.definition.javaType;
            if (Integer.class == type) {
                  pair.value = buf.readInt((byte) -97);
            } else if (Long.class == type) {
                  pair.value = buf.readLong((byte) -36);
            } else if (String.class == type) {
                  pair.value = buf.readZeroPrefixedString(1730454597);
            } else if (Decodable.class.isAssignableFrom(type)) {
                  try {
                        // Needs an accessible no-argument constructor. If instantiation fails,
                        // value stays as Entry left it, no bytes are read, and the entry is still
                        // returned.
                        Decodable value = (Decodable) type.newInstance();
                        value.readFrom(buf, 456766279);
                        pair.value = value;
                  } catch (InstantiationException | IllegalAccessException ig) {
                        // ignore
                  }
            } else {
                  throw new IllegalStateException();
            }
            return pair;
      }

}
