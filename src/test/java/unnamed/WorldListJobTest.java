/*
 * Drives the world list script ops through OpcodeHandler.handle, passing arguments on
 * ScriptStack.intStack with FileSystem.intStackSize as its depth. Op 6500 is called twice: the
 * first call starts a fetch from the worldlist.url property, and the second, once
 * ResultTask.supplier has finished, pushes 1 if the list loaded and 0 if not.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

class WorldListJobTest {

    @BeforeEach
    @AfterEach
    void forgetTheList() {
        System.clearProperty("worldlist.url");
        ResultTask.supplier = null;
        ArrayUtil.entries = null;
        ArrayUtil.count = 0;
    }

    static int op(int opcode, int... args) {
        for (int arg : args) {
            ScriptStack.intStack[FileSystem.intStackSize++] = arg;
        }
        assertEquals(1, OpcodeHandler.handle(opcode, null, false, 0));
        // Returns the top of the int stack, or 0 when the op left it empty.
        return FileSystem.intStackSize > 0 ? ScriptStack.intStack[FileSystem.intStackSize - 1] : 0;
    }

    static int poll6500() throws InterruptedException {
        FileSystem.intStackSize = 0;
        op(6500);
        // Polls every 10 ms with no time limit, so a request that never finishes hangs the test.
        while (!ResultTask.supplier.finished) {
            Thread.sleep(10);
        }
        FileSystem.intStackSize = 0;
        return op(6500);
    }

    static int walkedId(int opcode) {
        FileSystem.intStackSize = 0;
        ScriptStack.stringStackSize = 0;
        op(opcode);
        // Both stacks are cleared first, so slot 0 holds the first int the op pushed: a world id,
        // or -1 once the walk has passed the last world.
        return ScriptStack.intStack[0];
    }

    @Test
    void op6500LoadsTheStandInsListAndTheOpsSortAndWalkIt() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("world.301", "127.0.0.1,0,0,20");
        settings.setProperty("world.302", "localhost,1,0,5,Trade");
        settings.setProperty("world.303", "127.0.0.1,1,0,-1");
        StandInServer server = ClientLoadingTest.startServer(settings);
        try {
            System.setProperty("worldlist.url", "http://127.0.0.1:" + server.webPort() + "/worldlist.json");
            assertEquals(1, poll6500());
            FileSystem.intStackSize = 0;
            op(6507, 1, 0, 0, 1);
            int[] ids = {walkedId(6501), walkedId(6502), walkedId(6502), walkedId(6502)};
            assertArrayEquals(new int[] {303, 301, 302, -1}, ids);
            ScriptStack.stringStackSize = 0;
            FileSystem.intStackSize = 0;
            op(6506, 302);
            assertEquals("localhost", ScriptStack.stringStack[0]);
            assertEquals("Trade", ScriptStack.stringStack[1]);
        } finally {
            server.close();
        }
    }

    @Test
    void anUnreachableAddressLeavesTheListUnloaded() throws Exception {
        System.setProperty("worldlist.url", "http://127.0.0.1:1/worldlist.json");
        // Nothing listens on port 1, so the fetch fails, yet it still marks the supplier finished
        // and op 6500 reports 0.
        assertEquals(0, poll6500());
        assertTrue(ResultTask.supplier.finished);
    }

    @Test
    void aChangedSettingIsSavedAndReadAtTheNextStart(@TempDir File dir) {
        SortComparator.label = dir.getPath();
        ParamDefinition.sharedCache = new Canvas2();
        FileSystem.intStackSize = 0;
        op(3146, 0);
        assertTrue(ScreenSize.loadData((short) 0).isMuted((byte) 0));
    }
}
