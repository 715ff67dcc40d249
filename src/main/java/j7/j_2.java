package j7;

public class j_2 {
}
