/*
 * Integer square root and double sine and cosine computed without Math's versions. sqrt picks a
 * table entry from the top bits of the argument, scales it by half the dropped power of two,
 * refines large values with one or two Newton steps and then steps down by one if the square
 * overshoots, returning the floor of the real root. cos folds the angle into [-pi, pi) and
 * evaluates a Taylor polynomial in the squared angle; sin reuses cos.
 */
package unnamed;

public class FastMath {
	
	// table for fast sqrt
	static final int[] sqrtTable =
	new int[] {
		// 16 * sqrt(0 .. 255)
		 0, 16, 22, 27, 32, 35, 39, 42,
		45, 48, 50, 53, 55, 57, 59, 61,
		64, 65, 67, 69, 71, 73, 75, 76,
		78, 80, 81, 83, 84, 86, 87, 89,
		90, 91, 93, 94, 96, 97, 98, 99,
		101, 102, 103, 104, 106, 107, 108, 109,
		110, 112, 113, 114, 115, 116, 117, 118,
		119, 120, 121, 122, 123, 124, 125, 126,
		128, 128, 129, 130, 131, 132, 133, 134,
		135, 136, 137, 138, 139, 140, 141, 142,
		143, 144, 144, 145, 146, 147, 148, 149,
		150, 150, 151, 152, 153, 154, 155, 155,
		156, 157, 158, 159, 160, 160, 161, 162,
		163, 163, 164, 165, 166, 167, 167, 168,
		169, 170, 170, 171, 172, 173, 173, 174,
		175, 176, 176, 177, 178, 178, 179, 180,
		181, 181, 182, 183, 183, 184, 185, 185,
		186, 187, 187, 188, 189, 189, 190, 191,
		192, 192, 193, 193, 194, 195, 195, 196,
		197, 197, 198, 199, 199, 200, 201, 201,
		202, 203, 203, 204, 204, 205, 206, 206,
		207, 208, 208, 209, 209, 210, 211, 211,
		212, 212, 213, 214, 214, 215, 215, 216,
		217, 217, 218, 218, 219, 219, 220, 221,
		221, 222, 222, 223, 224, 224, 225, 225,
		226, 226, 227, 227, 228, 229, 229, 230,
		230, 231, 231, 232, 232, 233, 234, 234,
		235, 235, 236, 236, 237, 237, 238, 238,
		239, 240, 240, 241, 241, 242, 242, 243,
		243, 244, 244, 245, 245, 246, 246, 247,
		247, 248, 248, 249, 249, 250, 250, 251,
		251, 252, 252, 253, 253, 254, 254, 255,
		
	};
	
	
	/**
	 * cosCoefK is the coefficient of a^(2K+2): each is the previous one divided by -(2K+1)(2K+2),
	 * giving -1/2, 1/24, -1/720 and so on, so the polynomial in x = a*a reaches a^20.
	 */
	private static double cosCoef0,
	cosCoef1, cosCoef2, cosCoef3, cosCoef4,
	cosCoef5, cosCoef6, cosCoef7, cosCoef8,
	cosCoef9;
	
	private static double twoPi;
	private static double halfPi;
	
	static {
		// Taylor series coefficients of cosine
		cosCoef0 = -.5;
		cosCoef1 = -cosCoef0/12.;
		cosCoef2 = -cosCoef1/30.;
		cosCoef3 = -cosCoef2/56.;
		cosCoef4 = -cosCoef3/90.;
		cosCoef5 = -cosCoef4/132.;
		cosCoef6 = -cosCoef5/182.;
		cosCoef7 = -cosCoef6/240.;
		cosCoef8 = -cosCoef7/306.;
		cosCoef9 = -cosCoef8/380.;
		
		twoPi = 6.2831853;
		
		halfPi = 1.570796325;			
	}	
	
	
	public static int sqrt(int value) {
		int root;
		
		if (value >= 0x10000) {
	        if (value >= 0x1000000) {
	            if (value >= 0x10000000) {
	                if (value >= 0x40000000) {
	                	// The table holds 16*sqrt(index), so for value >> 24 the root is
	                	// sqrt(index)*4096 = table*256; each branch pairs a right shift of 2n with
	                	// a left shift of n-4 in the same way.
	                	root = sqrtTable[value >> 24] << 8;
	                } else {
	                	root = sqrtTable[value >> 22] << 7;
	                }
	            } else {
	                if (value >= 0x4000000) {
	                	root = sqrtTable[value >> 20] << 6;
	                } else {
	                	root = sqrtTable[value >> 18] << 5;
	                }
	            }
	            
	            // increase the accuracy
	            root = (root + 1 + value / root) >> 1;
	            // Second Newton step for the largest values; the +1 biases each average upward,
	            // and the final check subtracts one when root*root exceeds value.
	            root = (root + 1 + value / root) >> 1;
	        } else {
	        	if (value >= 0x100000) {
	                if (value >= 0x400000) {
	                	root = sqrtTable[value >> 16] << 4;
	                } else {
	                	root = sqrtTable[value >> 14] << 3;
	                }
	            } else {
	                if (value >= 0x40000) {
	                	root = sqrtTable[value >> 12] << 2;
	                } else {
	                	// Example: 65536 gives table[64] << 1 = 256, the Newton step keeps 256,
	                	// and 256*256 <= 65536 returns 256.
	                	root = sqrtTable[value >> 10] << 1;
	                }
	            }
	            
	            // increase the accuracy
	            root = (root + 1 + value / root) >> 1;
	        }
	        
	        return root * root <= value ? root : root - 1;
		}
		
		if (value >= 0x100) {
	        if (value >= 0x1000) {
	            if (value >= 0x4000) {
	            	root = (sqrtTable[value >> 8]) + 1;
	            } else {
	            	root = (sqrtTable[value >> 6] >> 1) + 1;
	            }
	        } else {
	            if (value >= 0x400) {
	            	root = (sqrtTable[value >> 4] >> 2) + 1;
	            } else {
	            	// Example: 1000 gives table[250] = 252, 252 >> 3 = 31, plus 1 = 32; 32*32 =
	            	// 1024 exceeds 1000, so 31 is returned.
	            	root = (sqrtTable[value >> 2] >> 3) + 1;
	            }
	        }
	        
	        return root * root <= value ? root : root - 1;
	    }
		
	    if (value >= 0) {
	    	// values below 256 come straight from the table
	    	return sqrtTable[value] >> 4;
	    }
		
		// Negative input always throws, so the return after it is never reached.
		throwNegativeRoot();
		
		return -1;
	}
	
	private static void throwNegativeRoot() {
		throw new IllegalArgumentException(
		"Attemt to take the square root of negative number");
	}
	
	
	/** sin, computed through cos **/
	public static double sin (double a) { return cos (a - halfPi); }
	
	
	/** cos, approximated by its Taylor series **/
	public static double cos (double a) {
		// ensure that angle is always positive.
		if (a < 0) a = -a;
		
		double s, x;
		
		// cos is even, so only a >= 0 remains; angles in [pi, twoPi) use cos(a) = -cos(a - pi), so
		// the polynomial only sees arguments in [-pi, pi).
		if (a < twoPi) {
			if (a < 3.14159265) {
				x = a * a;
				s = 1 + x * (cosCoef0 +
				x * (cosCoef1 + x * (cosCoef2 + x * (cosCoef3 + x *
				(cosCoef4 + x * (cosCoef5 + x * (cosCoef6 + x * (cosCoef7 +
				x * (cosCoef8 + x * cosCoef9))))))))
				);
			} else {
				// cos(a) = -cos(a - pi)
				a = a - 3.14159265;
				x = a * a;
				s = 1 + x * (cosCoef0 + 
				x * (cosCoef1 + x * (cosCoef2 + x * (cosCoef3 + x *
				(cosCoef4 + x * (cosCoef5 + x * (cosCoef6 + x * (cosCoef7 +
				x * (cosCoef8 + x * cosCoef9))))))))
				);
				s = -s;
			}
		} else {
			// bring it into interval [0; twoPi) first
			a = (a % twoPi) - 3.14159265;
			
			// a now lies in [-pi, pi) and is measured from pi, so the result is negated by the
			// same identity.
			x = a * a;
			s = 1 + x * (cosCoef0 + x * (cosCoef1 + x * (cosCoef2 +
			x * (cosCoef3 + x * (cosCoef4 + x * (cosCoef5 + x * (cosCoef6 +
			x * (cosCoef7 + x * (cosCoef8 + x * cosCoef9))))))))
			);
			s = -s;
		}
		
		return s;
	}
}
