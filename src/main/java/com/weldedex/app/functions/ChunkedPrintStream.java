/*
 * Wraps a PrintStream so that each write becomes its own chunk: the length in hex, CRLF, the
 * bytes, then CRLF. The single-byte and println overloads all go through the array write, and
 * close() sends the terminating zero chunk before it closes the target.
 */
package com.weldedex.app.functions;

import java.io.PrintStream;

// Writes everything passed through write() as HTTP chunked transfer encoding.
public class ChunkedPrintStream extends PrintStream {
    private byte[] lineEnd = "\r\n".getBytes();
    private PrintStream target;

    ChunkedPrintStream(PrintStream printStream) {
        super(printStream);
        this.target = printStream;
    }

    /**
     * Writes only the length in lowercase hex, so 26 bytes gives "1a"; the caller adds the CRLF
     * after it.
     */
    private void writeChunkHeader(int length) {
        byte[] bytes = Integer.toHexString(length).getBytes();
        target.write(bytes, 0, bytes.length);
    }

    public boolean checkError() {
        return this.target.checkError();
    }

    /**
     * A zero-length chunk followed by two CRLFs ends the body, so the target receives "0\r\n\r\n"
     * before it is closed.
     */
    public void close() {
        writeChunkHeader(0);
        this.target.write(this.lineEnd, 0, this.lineEnd.length);
        this.target.write(this.lineEnd, 0, this.lineEnd.length);
        this.target.close();
    }

    public void flush() {
        this.target.flush();
    }

    public void println() {
        byte[] bytes = "\n".getBytes();
        write(bytes, 0, bytes.length);
    }

    public void write(int b) {
        write(new byte[]{(byte) b}, 0, 1);
    }

    public void write(byte[] buffer, int offset, int length) {
        writeChunkHeader(length);
        this.target.write(this.lineEnd, 0, this.lineEnd.length);
        this.target.write(buffer, offset, length);
        this.target.write(this.lineEnd, 0, this.lineEnd.length);
    }

    public void println(String str) {
        byte[] bytes = (str + "\n").getBytes();
        write(bytes, 0, bytes.length);
    }
}
