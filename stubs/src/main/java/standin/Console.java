// Stand-in boot for the Minecraft/Forge host for this project: the example console (/command, join NAME, tick N, stop).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = Host.start(Path.of(args.length > 0 ? args[0] : "run/world"));
        System.out.println("Ready: /command (as the console), join NAME, tick N, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            if (line.equals("stop")) break;
            if (line.startsWith("/")) {
                Host.command(server, line);
            } else if (line.startsWith("join ")) {
                Host.join(server, line.substring(5).trim());
            } else if (line.matches("tick( \\d{1,9})?")) {
                Host.tick(server, line.length() > 4 ? Integer.parseInt(line.substring(5)) : 1);
                System.out.println("tick " + server.tickCount);
            } else {
                System.out.println("Unknown line; use /command, join NAME, tick N, stop");
            }
        }
        server.stop();
        System.out.println("Saved and stopped.");
        System.exit(0);
    }
}
