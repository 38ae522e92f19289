/*
 * Builds bytes in memory, and none of its methods keep state between calls. wav writes a 44-byte
 * RIFF header and then 16-bit sine samples. placeholder and thumbnail draw into a BufferedImage
 * and hand it to png for encoding. multipart splits a form-data body on the boundary taken from
 * its content type, using indexOf to search the bytes and find to read each part's header fields.
 * It returns a map of Parts keyed by field name.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Media that the backend stand-in makes in code (a one-second tone, solid-colour placeholder
 * pictures, thumbnails of uploads) and the multipart reader for uploads.
 */
class Media {

    /** One part of a multipart/form-data body. */
    static class Part {
        String name;
        String fileName;
        String contentType;
        byte[] content;
    }

    /** A one-second 440 Hz tone: 8 kHz, 16-bit, mono PCM WAV. */
    static byte[] wav() {
        int rate = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii("RIFF")).putInt(36 + rate * 2).put(ascii("WAVE"));
        b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put(ascii("data")).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }

    /** A 96x96 PNG in one colour picked from the key, so different items look different. */
    static byte[] placeholder(String key) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.45f, 0.8f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return png(image);
    }

    /** A PNG at most 128 pixels wide, or the bytes themselves when they are no readable image. */
    static byte[] thumbnail(byte[] bytes) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(bytes));
        if (source == null) {
            return bytes;
        }
        int width = Math.min(128, source.getWidth());
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumb.createGraphics();
        g.drawImage(source.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        g.dispose();
        return png(thumb);
    }

    static String contentType(byte[] bytes) {
        try {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            return type != null ? type : "application/octet-stream";
        } catch (IOException e) {
            return "application/octet-stream";
        }
    }

    static Map<String, Part> multipart(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delimiter = ascii("--" + boundary);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, ascii("\r\n\r\n"), start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            Part part = new Part();
            part.name = find(head, "[; ]name=\"([^\"]*)\"");
            part.fileName = find(head, "filename=\"([^\"]*)\"");
            part.contentType = find(head, "(?i)content-type:\\s*([^\\r\\n]+)");
            part.content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            parts.put(part.name, part);
            pos = next;
        }
        return parts;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}
