package unnamed;

/**
 * Every id starts at -1, meaning absent, until decode overwrites it.
 */
public class GroupConfig {

      public int anim;

      public int primaryId;

      public int secondaryId;

      public int tertiaryId;

      public int nonaryId;

      public int quinaryId;

      public int quaternaryId;

      public int senaryId;

      public int septenaryId;

      public int octonaryId;

      public int extraB;

      public GroupConfig() {
            this.primaryId = -1;
            this.secondaryId = -1;
            this.tertiaryId = -1;
            this.anim = -1;
            this.quaternaryId = -1;
            this.quinaryId = -1;
            this.octonaryId = -1;
            this.senaryId = -1;
            this.septenaryId = -1;
            this.extraB = -1;
            this.nonaryId = -1;
      }

      /**
       * Reads opcodes until a 0. Opcode 1 reads a medium and discards it. Any other unknown opcode
       * consumes no payload, so its next byte is read as an opcode.
       */
      public void decode(IndexedArchive archive, byte i) {
            byte[] data = archive.getSoleFileBytes(RootSolver.DEFAULT.order, 794449412);
            PacketBuffer buf = new PacketBuffer(data);
            while (true) {
                  int opcode = buf.readUByte((byte) -55);
                  if (0 == opcode) {
                        return;
                  }
                  switch (opcode) {
                        case 1:
                              buf.readUMedium(1852332361);
                              break;
                        case 2: {
                              this.primaryId = buf.readNullableSmart(-286018306);
                              this.secondaryId = buf.readNullableSmart(-1004735035);
                              this.tertiaryId = buf.readNullableSmart(2096405054);
                              this.anim = buf.readNullableSmart(-871485515);
                              // Read order differs from field order (octonaryId before senaryId,
                              // extraB before nonaryId); it must follow the encoded layout.
                              this.quaternaryId = buf.readNullableSmart(-1621268992);
                              this.quinaryId = buf.readNullableSmart(-116167530);
                              this.octonaryId = buf.readNullableSmart(335358833);
                              this.senaryId = buf.readNullableSmart(-1043249330);
                              this.septenaryId = buf.readNullableSmart(-2142602762);
                              this.extraB = buf.readNullableSmart(-724006874);
                              this.nonaryId = buf.readNullableSmart(-339720258);
                        }
                  }
            }
      }

}
