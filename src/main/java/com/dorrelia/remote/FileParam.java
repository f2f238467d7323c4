package com.dorrelia.remote;

/**
 * A file to upload with a request.
 */
public class FileParam {
}
