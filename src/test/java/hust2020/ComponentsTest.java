package hust2020;

import static org.junit.Assert.assertTrue;

import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Tool;

import org.junit.Test;

public class ComponentsTest {
    @Test
    public void findsTheProbeToolByName() {
        // Logisim looks a tool up by this name when it reads a circuit file.
        Tool tool = new Components().getTool("Mips Probe");
        assertTrue(tool instanceof AddTool);
        assertTrue(((AddTool) tool).getFactory() instanceof Probe2);
    }
}
