package dortebex.pl6090.utils;

public abstract interface Entity {
}
