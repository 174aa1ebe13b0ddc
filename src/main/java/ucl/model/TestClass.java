/*
 * Prints, for each index, the absolute value of f times d, divided by 1.5.
 */
package ucl.model;

public class TestClass {
	
	public static void main(String[] args){
		
		double[] d = {3,2,1,5,1};
		double[] f = {-1,-2,-3,-1.5,-3};
		
		for (int i=0; i<f.length; i++)
		{
			// First pair: |-1| * 3 / 1.5 = 2.0.
			double res = Math.abs(f[i])* d[i] / 1.5;
			System.out.println(res);
		}
	}

}
