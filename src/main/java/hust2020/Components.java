/*
 * Registers a Logisim library, named HUST2020 both internally and on screen, whose one tool places
 * Probe2 components into circuits.
 */
package hust2020;

import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Tool;

import java.util.Arrays;
import java.util.List;

public class Components extends Library {
    private List<Tool> tools = Arrays.asList(new Tool[] {
            new AddTool(new Probe2()),
    });
    public String getName() {
        return "HUST2020";
    }
    public String getDisplayName() {
        return "HUST2020";
    }
    public List<Tool> getTools() {
        return tools;
    }
    /**
     * Answers false for every name passed in.
     */
    public boolean removeLibrary(String Name) {
        return false;
    }
}
