/*
 * Tests that the probe draws the right text for the word on its input, and that its tool icon
 * draws correctly. The first test builds one circuit holding a probe and a 32-bit constant, and
 * for each table row it sets the constant, propagates, and draws the probe into a recording
 * Graphics. The recorded strings are then compared with the row's expected list. The second test
 * paints the icon through the tool found by name.
 */
package hust2020;

import static org.junit.Assert.assertEquals;

import com.cburch.logisim.circuit.Circuit;
import com.cburch.logisim.circuit.CircuitMutation;
import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.comp.ComponentDrawContext;
import com.cburch.logisim.data.AttributeSet;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Location;
import com.cburch.logisim.file.Loader;
import com.cburch.logisim.file.LogisimFile;
import com.cburch.logisim.instance.StdAttr;
import com.cburch.logisim.proj.Project;
import com.cburch.logisim.std.wiring.Constant;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DebugGraphics;

import org.junit.Test;

public class Probe2Test {
    /** Records each string drawn, with the colour it is drawn in, and each oval. */
    private static class Recorder extends DebugGraphics {
        final List<String> drawn = new ArrayList<String>();
        Recorder() {
            // DebugGraphics wraps a real image Graphics, so calls this class does not override
            // still have a target.
            super(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
        }
        public void drawString(String text, int x, int y) {
            Color c = getColor();
            // Blue text is stored bare and other colours get a suffix, so expected rows state a
            // colour only when it is not blue.
            drawn.add(Color.BLUE.equals(c) ? text : text + " in " + (Color.RED.equals(c) ? "red" : c));
        }
        public void drawOval(int x, int y, int w, int h) {
            drawn.add("oval " + x + "," + y + "," + w + "," + h);
        }
    }

    @Test
    public void drawsTheInstructionOnItsInput() {
        // Both components share this location, so the constant's output point and the probe's
        // location coincide.
        Location at = Location.create(100, 100);
        Probe2 factory = new Probe2();
        Component probe = factory.createComponent(at, factory.createAttributeSet());
        AttributeSet attrs = Constant.FACTORY.createAttributeSet();
        // A 32-bit width lets the whole word through rather than a truncated value.
        attrs.setValue(StdAttr.WIDTH, BitWidth.create(32));
        Component constant = Constant.FACTORY.createComponent(at, attrs);
        Circuit circuit = new Circuit("main");
        CircuitMutation mutation = new CircuitMutation(circuit);
        mutation.add(probe);
        mutation.add(constant);
        mutation.execute();
        // CircuitState needs a Project, so an empty new file is created through a loader with no
        // parent.
        CircuitState state = new CircuitState(new Project(LogisimFile.createNew(new Loader(null))), circuit);

        // Each row is a word followed by the exact strings expected, in order; a row with only the
        // word expects nothing drawn.
        Object[][] table = {
            {0x00851025, "or $v0,$a0,$a1"},
            {0x000947C3, "sra $t0,$t1,31"},
            {0x01494004, "sllv $t0,$t1,$t2"},
            {0x03E00008, "jr $ra"},
            {0x00004010, "mfhi $t0"},
            {0x00851019, "multu $a0,$a1"},
            {0x0000000C, "syscall"},
            {0x00000001},
            {0x06010004, "bgez $s0,4"},
            {0x04020000},
            {0x08000010, "j 0x10"},
            {0x0C100000, "jal 0x100000"},
            {0x1109FFFF, "beq $t0,$t1,-1"},
            {0x27BDFFF8, "addiu $sp,$sp,-8"},
            {0x3108FFFF, "andi $t0,$t0,65535"},
            {0x3C088000, "lui $t0,32768"},
            {0x8FA40008, "lw $a0,8($sp)"},
            {0xAFBFFFFC, "sw $ra,-4($sp)"},
            {0x40087000, "mfc0 $t0,$EPC"},
            {0x40884800, "mtc0 $t0,$9"},
            {0x42000018, "eret"},
            {0x42000019},
            {0xFC000000, " "},
            {0x00000000, "Nop in red"},
        };
        for (Object[] row : table) {
            constant.getAttributeSet().setValue(Constant.ATTR_VALUE, (Integer) row[0]);
            // Changing the attribute alone does not propagate, so the constant is marked dirty and
            // the circuit propagated before the probe reads its input.
            state.markComponentAsDirty(constant);
            state.getPropagator().propagate();
            // A fresh recorder per row keeps each list to that row's draw calls.
            Recorder g = new Recorder();
            probe.draw(new ComponentDrawContext(null, circuit, state, g, g));
            // The hex word in the message names the failing row.
            assertEquals(Integer.toHexString((Integer) row[0]),
                    Arrays.asList(row).subList(1, row.length), g.drawn);
        }
    }

    @Test
    public void paintsItsIconInTheExplorer() {
        Recorder g = new Recorder();
        new Components().getTool("Mips Probe").paintIcon(new ComponentDrawContext(null, null, null, g, g), 0, 0);
        // Exactly one oval and no strings are expected.
        assertEquals("[oval 6,6,9,9]", g.drawn.toString());
    }
}
