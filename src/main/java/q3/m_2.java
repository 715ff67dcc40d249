package q3;

/**
 * One option of a resource factory.
 */
public class m_2 {
}
