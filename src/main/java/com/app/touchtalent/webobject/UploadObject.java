/*
 * Java-serializable description of an upload: title, tags, media, text content, file ids and
 * target portfolio.
 */
package com.app.touchtalent.webobject;

import java.io.Serializable;

public class UploadObject implements Serializable {

	/**
	 * A fixed id keeps older serialized forms readable after compatible field changes; changing it
	 * makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 8624058214285715357L;
	public String category;
	public String finalImagePath;
	public String sTitle;
	public String[] tagsList;
	public String media;
	public String textContent;
	public String uploadedFileId;
	public String images;
	public long portfolio;	
	public int shareWith;
	
}
