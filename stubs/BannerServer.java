/*
 * Stand-in for the banner server that RotatingBanner asks for its banners; not the real server.
 *
 *   java stubs/BannerServer.java PORT KEY BANNERS
 *
 * Listens on PORT of this machine. A client sends its request key as one line; when it is KEY the
 * reply is the next line of the file BANNERS ("imageURL linkURL"), in turn, starting again after
 * the last. Any other key gets the connection closed with no reply. Serves until stopped.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class BannerServer
{
    @SuppressWarnings("unchecked")
    public static void main(String[] args)
        throws IOException
    {
        int port = Integer.parseInt(args[0]);
        String key = args[1];
        Vector banners = new Vector();
        BufferedReader file = new BufferedReader(new FileReader(args[2]));
        String s;
        while( (s = file.readLine()) != null )
            banners.addElement(s);
        file.close();

        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        int next = 0;
        while( true )
        {
            Socket socket = server.accept();
            try
            {
                BufferedReader reader =
                    new BufferedReader(new InputStreamReader(socket.getInputStream()));
                s = reader.readLine();
                if( key.equals(s) )
                {
                    String banner = (String)banners.elementAt(next);
                    next = (next + 1) % banners.size();
                    PrintStream printstream = new PrintStream(socket.getOutputStream());
                    printstream.println(banner);
                    printstream.flush();
                    System.out.println(s + ": " + banner);
                }
                else
                    System.out.println(s + ": refused");
            }
            catch(IOException IOE)
            {
            }
            socket.close();
        }
    }
}
