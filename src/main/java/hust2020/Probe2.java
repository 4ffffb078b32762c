/*
 * Defines a Logisim component with one 32-bit input that shows the word on that input as MIPS
 * assembly text inside a light gray rounded box. propagate stores the input in per-instance
 * StateData and requests a repaint only when the value changes. paintInstance reads the value back
 * through getValue, splits it into instruction fields and builds the text, using reg for general
 * register names and c0 for coprocessor 0 names. A zero word is drawn as Nop in red; all other
 * text is drawn in blue.
 */
package hust2020;

import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceData;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;
import com.cburch.logisim.util.GraphicsUtil;

import java.awt.Color;
import java.awt.Graphics;

public class Probe2 extends InstanceFactory {
    /**
     * Per-instance memory of the last input value; super.clone gives a field-by-field copy, and
     * the catch cannot run because the class implements Cloneable.
     */
    private static class StateData implements InstanceData, Cloneable {
        Value curValue = Value.NIL;
        public Object clone() {
            try { return super.clone(); }
            catch (CloneNotSupportedException e) { return null; }
        }
    }

    /**
     * Before propagate has stored any data the instance has none, so NIL is returned instead.
     */
    private static Value getValue(InstanceState state) {
        StateData data = (StateData) state.getData();
        return data == null ? Value.NIL : data.curValue;
    }
    public Probe2() {
        super("Mips Probe");
        // The box spans x from -65 to 65 and y from -25 to 0, so the port at (0,0) sits at the
        // middle of its bottom edge.
        setOffsetBounds(Bounds.create(-65, -25, 130, 25));
        setPorts(new Port[] {
                new Port(0, 0, "input", 32),
        });
    }
    /**
     * Stores the new input and repaints only on a change; while the input still equals NIL, no
     * data is created at all.
     */
    public void propagate(InstanceState state) {
        StateData oldData = (StateData) state.getData();
        Value oldValue = oldData == null ? Value.NIL : oldData.curValue;
        Value newValue = state.getPort(0);
        // Null-safe comparison: a null stored value matches only a null input.
        boolean same = oldValue == null ? newValue == null
                : (oldValue.equals(newValue));
        if (same) {
            return;
        }
        // StateData is created the first time the input differs from the stored value, then reused
        // and updated in place.
        if (oldData == null) {
            oldData = new StateData();
            oldData.curValue = newValue;
            state.setData(oldData);
        } else {
            oldData.curValue = newValue;
        }
        // Without this, the displayed text would keep showing the previous instruction.
        state.fireInvalidated();
    }
    /**
     * Maps a 5-bit register number to its MIPS name; numbers outside 0 to 31 give null, but the
     * masked fields passed from paintInstance are always within that range.
     */
    public  String reg(int num){
        String n = null;
        switch (num){
            case 0: n="$0"; break;
            case 1: n="$at"; break;
            case 2: n="$v0"; break;
            case 3: n="$v1"; break;
            case 4: n="$a0"; break;
            case 5: n="$a1"; break;
            case 6: n="$a2"; break;
            case 7: n="$a3"; break;
            case 8: n="$t0"; break;
            case 9: n="$t1"; break;
            case 10: n="$t2"; break;
            case 11: n="$t3"; break;
            case 12: n="$t4"; break;
            case 13: n="$t5"; break;
            case 14: n="$t6"; break;
            case 15: n="$t7"; break;
            case 16: n="$s0"; break;
            case 17: n="$s1"; break;
            case 18: n="$s2"; break;
            case 19: n="$s3"; break;
            case 20: n="$s4"; break;
            case 21: n="$s5"; break;
            case 22: n="$s6"; break;
            case 23: n="$s7"; break;
            case 24: n="$t8"; break;
            case 25: n="$t9"; break;
            case 26: n="$k0"; break;
            case 27: n="$k1"; break;
            case 28: n="$gp"; break;
            case 29: n="$sp"; break;
            case 30: n="$fp"; break;
            case 31: n="$ra"; break;
        }return n;
    }
    /**
     * Names four coprocessor 0 registers and shows any other number as a dollar sign plus the
     * decimal number, so c0(12) gives "$Status" and c0(9) gives "$9".
     */
    public  String c0(int num) {
        String n = null;
        switch (num) {
            case 8:
                n="$Vaddr"; break;
            case 12:
                n="$Status"; break;
            case 13:
                n="$Cause"; break;
            case 14:
                n="$EPC"; break;
            default:
                n = "$" + String.valueOf(num);
                break;
        }
        return n;
    }
    public void paintInstance(InstancePainter painter) {
        // A function code not listed under opcode 0 keeps this empty default text.
        String text = "";
        int IR = getValue(painter).toIntValue();
        // Split the instruction word into its MIPS fields
        int op1 = (IR>>26)&0x3f, rs = (IR&0x3e00000)>>21,rt = (IR&0x1f0000)>>16,rd = (IR&0xf800)>>11,sa = (IR&0x07c0)>>6;
        // The shift pair sign-extends the low 16 bits, so 0xFFFF shows as -1 and 0x0008 as 8. For
        // example, 0x8FA40008 decodes to op1 35, rs 29, rt 4 and im 8, which gives "lw
        // $a0,8($sp)". andi, ori, xori and lui mask it back to zero-extended.
        int im = (IR<<16)>>16;
        // The 26-bit jump target, printed as is without shifting or combining with any address.
        int jim = (IR&0x03ffffff);
        // Function field in the low 6 bits, used to tell apart opcode 0 instructions and eret.
        int op2 = IR&0x3f;
        // The opcode selects the format; opcode 0 then selects by function code, opcode 1 by rt,
        // and opcode 16 by rs.
        switch (op1) {
            case 0:
                switch (op2) {
                    // For example, 0x00021080 gives rt 2, rd 2, sa 2 and function 0, so it shows
                    // "sll $v0,$v0,2".
                    case 0: text="sll "+reg(rd)+","+reg(rt)+","+Integer.toString(sa); break;
                    case 2: text="srl "+reg(rd)+","+reg(rt)+","+Integer.toString(sa); break;
                    case 3: text="sra "+reg(rd)+","+reg(rt)+","+Integer.toString(sa); break;
                    case 4: text="sllv "+reg(rd)+","+reg(rt)+","+reg(rs); break;
                    case 6: text="srlv "+reg(rd)+","+reg(rt)+","+reg(rs); break;
                    case 7: text="srav "+reg(rd)+","+reg(rt)+","+reg(rs); break;
                    case 8: text="jr "+reg(rs); break;
                    case 10: text="movz "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 11: text="movn "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 12: text="syscall"; break;
                    case 16: text="mfhi "+reg(rd); break;
                    case 18: text="mflo "+reg(rd); break;
                    case 25: text="multu "+reg(rs)+","+reg(rt); break;
                    case 27: text="divu "+reg(rs)+","+reg(rt); break;
                    case 32: text="add "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 33: text="addu "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 34: text="sub "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 35: text="subu "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 36: text="and "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 37: text="or "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 38: text="xor "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 39: text="nor "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 42: text="slt "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                    case 43: text="sltu "+reg(rd)+","+reg(rs)+","+reg(rt); break;
                }
                break;
            // Only rt values 0 and 1 are named; any other rt leaves the text empty.
            case 1: 
                switch (rt) {
                    case 0: text="bltz "+reg(rs)+","+Integer.toString(im); break;
                    case 1: text="bgez "+reg(rs)+","+Integer.toString(im); break;
                    default: text=""; break;
                } break;
            // For example, 0x0C000010 has opcode 3 and target 0x10, so it shows "jal 0x10".
            case 2: text="j 0x"+Integer.toHexString(jim);break;
            case 3: text="jal 0x"+Integer.toHexString(jim);break;
            // Branch offsets print as the raw signed field, so 0x1000FFFF shows "beq $0,$0,-1".
            case 4: text="beq "+reg(rs)+","+reg(rt)+","+Integer.toString(im);break;
            case 5: text="bne "+reg(rs)+","+reg(rt)+","+Integer.toString(im);break;
            case 6: text="blez "+reg(rs)+","+Integer.toString(im);break;
            case 7: text="bgtz "+reg(rs)+","+Integer.toString(im);break;
            case 8: text="addi "+reg(rt)+","+reg(rs)+","+Integer.toString(im);break;
            case 9: text="addiu "+reg(rt)+","+reg(rs)+","+Integer.toString(im);break;
            case 10: text="slti "+reg(rt)+","+reg(rs)+","+Integer.toString(im);break;
            case 11: text="sltiu "+reg(rt)+","+reg(rs)+","+Integer.toString(im);break;
            case 12: text="andi "+reg(rt)+","+reg(rs)+","+Integer.toString(im&0xffff);break;
            case 13: text="ori "+reg(rt)+","+reg(rs)+","+Integer.toString(im&0xffff);break;
            case 14: text="xori "+reg(rt)+","+reg(rs)+","+Integer.toString(im&0xffff);break;
            // For example, 0x3C01FFFF gives rt 1 and im -1, which the mask turns into "lui
            // $at,65535".
            case 15: text="lui "+reg(rt)+","+Integer.toString(im&0xffff);break;
            // rs 0 and 4 select mfc0 and mtc0, with rd naming the coprocessor 0 register.
            case 16:
                switch (rs) {
                    case 0: text="mfc0 "+reg(rt)+","+c0(rd);break;
                    case 4: text="mtc0 "+reg(rt)+","+c0(rd);break;
                    // The break is unconditional, so with rs 16 and any function other than 24 the
                    // text stays empty.
                    case 16:
                        if(op2==24) text="eret"; break;
                    default: text=""; break;
                }break;
            case 32: text="lb "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 33: text="lh "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 35: text="lw "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 36: text="lbu "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 37: text="lhu "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 40: text="sb "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 41: text="sh "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            case 43: text="sw "+reg(rt)+","+Integer.toString(im)+"("+reg(rs)+")";break;
            // An unknown opcode shows a single space instead of an empty string.
            default: text=" ";
        }
        // An all-zero word would otherwise decode as "sll $0,$0,0"; it is relabelled here and
        // drawn in red below.
        if(IR==0) text="Nop";
        Graphics g = painter.getGraphics();
        Bounds bds = painter.getBounds();
        int x = bds.getX();
        int w = bds.getWidth();
        int y = bds.getY();
        int h = bds.getHeight();
        GraphicsUtil.switchToWidth(g, 2);
        g.setColor(Color.LIGHT_GRAY);
        // With the 25-pixel height, the corner arcs are 8 pixels wide.
        g.fillRoundRect(x, y, w, h, h/3, h/3);
        g.setColor(Color.BLUE);
        if(IR==0) g.setColor(Color.RED);
        // The text is centred horizontally and placed two pixels above the vertical middle of the
        // box.
        GraphicsUtil.drawCenteredText(g, text, x + w/2, y-2 + h/2);
        painter.drawPort(0);
    }
        
  /**
   * The toolbar icon is a black circle, 9 pixels across, drawn at (6,6).
   */
  public void paintIcon(InstancePainter painter) {
    Graphics g = painter.getGraphics();
      g.setColor(Color.BLACK);
      g.drawOval(6, 6, 9, 9);
  }
}
