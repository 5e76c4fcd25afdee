/*
 * Value object for a picture size tied to a camera id, with a flag telling a user-chosen size from
 * a default one. Equality and hashing cover all four fields.
 */
package cn.talnovex.domain;

public class PictureViewSize {
    /**
     * Values for userset: 0 marks the default size and 1 marks a size the user set.
     */
    public static final int DEFAULT_USERSET = 0;
    public static final int USERSET = 1;

    private int cameraid;
    private int width;
	private int height;
	private int userset;

    public PictureViewSize() {
    }

    public PictureViewSize(int cameraid,int width, int height, int userset) {
        this.cameraid = cameraid;
        this.width = width;
		this.height = height;
		this.userset = userset;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

    public int getCameraid() {
        return cameraid;
    }

    public void setCameraid(int cameraid) {
        this.cameraid = cameraid;
    }

	public int getUserset() {
		return userset;
	}

	public void setUserset(int userset) {
		this.userset = userset;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PictureViewSize)) {
			return false;
		}
		PictureViewSize other = (PictureViewSize) o;
		return cameraid == other.cameraid && width == other.width && height == other.height && userset == other.userset;
	}

	@Override
	public int hashCode() {
		// For example, camera 0 at 1920x1080 with userset 1 gives ((0*31+1920)*31+1080)*31+1 =
		// 1878601.
		return ((cameraid * 31 + width) * 31 + height) * 31 + userset;
	}

}
